/*
 * Sign-out hook; MainActivity implements it by clearing state and restarting LaunchActivity.
 */
package uk.co.quarator.music.ui;

public interface LogoutInterface {

    void logout();
}

/*
 * Gives callers the PlayInterface held by the implementing object.
 */
package uk.co.quarator.music.ui.player;

public interface PlayInterfaceHolder
{
    public PlayInterface getPlayInterface();
}

/*
 * Base for fragments that use the host activity's navigator, toolbar access and player. In
 * onAttach it takes whichever of those roles the host implements. It listens for PLAYER_SHOWN and
 * STATE_CHANGED local broadcasts only between onResume and onPause, and hands player state to
 * subclasses through playStateUpdated. Subclasses must implement offsetContentBottom, which
 * receives the minimised player's size so their content can clear it.
 */
package uk.co.quarator.music.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.components.CustomToolbar;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.player.PlayInterfaceHolder;
import uk.co.quarator.music.ui.player.PlayState;

public abstract class BaseFragment extends Fragment {

    private Navigator navigator;
    private ToolbarAccessor toolbarAccessor;
    PlayInterfaceHolder playInterfaceHolder;
    private PlayCallbackImp playCallback;

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered here and removed in onPause, so broadcasts sent while paused
        // are missed. That is why the current state is pushed straight after registering.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(pacShowingBroadcastReceiver, new IntentFilter("PLAYER_SHOWN"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(playerStateChangeBroadcastReceiver, new IntentFilter("STATE_CHANGED"));
        // Each link is null-checked because the host may not be a PlayInterfaceHolder or may have
        // no play state yet.
        if (playInterfaceHolder != null && playInterfaceHolder.getPlayInterface() != null && playInterfaceHolder.getPlayInterface().getPlayState() != null) {
            playStateUpdated(playInterfaceHolder.getPlayInterface().getPlayState());
        }
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pacShowingBroadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(playerStateChangeBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistering again after onPause does no harm, because LocalBroadcastManager ignores a
        // receiver that is not registered.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pacShowingBroadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(playerStateChangeBroadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver pacShowingBroadcastReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           // Expects playInterfaceHolder to be set, which holds only when the host implements
           // PlayInterfaceHolder.
           int padding =  playInterfaceHolder.getPlayInterface().getMinimisedPlayerSize();
           offsetContentBottom(padding);
        }
    };

    private BroadcastReceiver playerStateChangeBroadcastReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The new state is built from the broadcast intent, not read from the player.
            PlayState playState = new PlayState(intent);
            playStateUpdated(playState);
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each role is taken only if the host implements it; otherwise its getter returns null.
        if (context instanceof Navigator) {
            navigator = (Navigator) context;
        }
        if (context instanceof ToolbarAccessor) {
            toolbarAccessor = (ToolbarAccessor) context;
        }
        if(context instanceof PlayInterfaceHolder) {
            playInterfaceHolder = (PlayInterfaceHolder) context;
            // The play callback is created only for a PlayInterfaceHolder host, so getPlayCallback
            // returns null for any other host.
            playCallback = new PlayCallbackImp((PlayInterfaceHolder)getContext(), Engine.getInstance().getAuthController(), getContext());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver is not registered until onResume, so a PLAYER_SHOWN broadcast sent before
        // this view existed was missed; this check applies the padding anyway.
        if(playInterfaceHolder!=null && playInterfaceHolder.getPlayInterface()!=null && playInterfaceHolder.getPlayInterface().isMinimisedPlayingShowing()) {
            int padding =  playInterfaceHolder.getPlayInterface().getMinimisedPlayerSize();
            offsetContentBottom(padding);
        }
    }

    @Override
    public void onDetach() {
        // playInterfaceHolder and playCallback are not cleared here.
        navigator = null;
        toolbarAccessor = null;
        super.onDetach();
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public ToolbarAccessor getToolbarAccessor() {
        return toolbarAccessor;
    }

    public void configureToolbar(CustomToolbar toolbar) {
        // By default clears the toolbar's right button title; an override can set one instead.
        toolbar.setRightButtonTitle(null);
    }

    public PlayInterfaceHolder getPlayInterfaceHolder() {
        return playInterfaceHolder;
    }

    public abstract void offsetContentBottom(int padding);

    /**
     * Does nothing by default. It is called from onResume and on each STATE_CHANGED broadcast.
     */
    public void playStateUpdated(PlayState playState) {

    }

    public void showGeneralError() {
        // Shows nothing if the host does not implement SnackBarInterface.
        if(getContext() instanceof SnackBarInterface) {
            ((SnackBarInterface) getContext()).showSnackBar(R.string.general_error_message);
        }
    }

    public PlayCallback getPlayCallback() {
        return playCallback;
    }

}

/*
 * Acts as the action-mode callback for a gallery grid: it adds one share item and reports the
 * share tap and the end of the mode to the hosting activity as int codes.
 */
package com.lorrezo.lorrezo.views;

import android.content.Context;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.interfaces.ActionModeListener;

public final class GridGalleryActionMode implements ActionMode.Callback {

    public static final int ACTION_MODE_DESTROY = 0;
    public static final int ACTION_MODE_SHARE = 1;

    private ActionModeListener mListener;
    private Context mContext;


    public GridGalleryActionMode(SherlockFragmentActivity act){
        this.mContext = act.getApplicationContext();
        // The activity must implement ActionModeListener, or this cast throws ClassCastException.
        this.mListener = (ActionModeListener)act;
    }



    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {


        menu.add("Compartir").setIcon(R.drawable.ic_share)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;

    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        // False tells the action mode that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Matches by title text, so this string must stay identical to the one added in
        // onCreateActionMode.
        if(item.getTitle().toString().equals("Compartir")){
            mListener.actionModeResponse(GridGalleryActionMode.ACTION_MODE_SHARE);
        }
        // Returns false even after sharing, and the mode is not finished here.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        mListener.actionModeResponse(GridGalleryActionMode.ACTION_MODE_DESTROY);

    }

}

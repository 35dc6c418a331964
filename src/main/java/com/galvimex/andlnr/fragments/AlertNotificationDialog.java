/*
 * Shows a dialog that lets the user switch three push-notification subscriptions for one club item
 * on or off, and sends each change to OneSignal as a tag. newInstance stores the AlertItem in the
 * arguments, onCreate reads it back, and onCreateDialog builds the view and sets the three toggles
 * from the item's current state. Each row tap flips its toggle and adds or deletes the matching
 * tag. It then writes the new state back into the same AlertItem and tells the host activity
 * through IOnChangedTagsNotify, if the activity implements it.
 */
package com.galvimex.andlnr.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.bo.AlertItem;
import com.galvimex.andlnr.helpers.AppHelper;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class AlertNotificationDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Log tag; TAG_FG holds the same simple class name but is public.
     */
    private static final String     TAG          = AlertNotificationDialog.class.getSimpleName();
    
    public static final String      TAG_FG       = AlertNotificationDialog.class.getSimpleName();
    
    /**
     * Arguments key for the AlertItem; newInstance writes it and onCreate reads it, so both must
     * use this constant.
     */
    private static final String     TAG_CONTENT  = "alertContent";

    private ToggleButton            tbComposition;

    private ToggleButton            tbStartMatch;

    private ToggleButton            tbEndMatch;

    private AlertItem               mAlertItem;
    
    /**
     * Host activity callback, set in onAttach only when the activity implements the interface and
     * cleared in onDetach; while null, no one is told of tag changes.
     */
    private IOnChangedTagsNotify    mImplOnChangedTags;

    public static AlertNotificationDialog newInstance(AlertItem content) {
        Bundle arg = new Bundle();
        arg.putParcelable(TAG_CONTENT, content);
        AlertNotificationDialog fragment = new AlertNotificationDialog();
        fragment.setArguments(arg);
        return fragment;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        if (activity instanceof IOnChangedTagsNotify) {
            mImplOnChangedTags = (IOnChangedTagsNotify) activity;
        }
    }

    @Override
    public void onDetach() {
        mImplOnChangedTags = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the item stored by newInstance; onCreateDialog and onClick both rely on
        // mAlertItem being set here, and onCreate runs before onCreateDialog.
        mAlertItem = (AlertItem) getArguments().getParcelable(TAG_CONTENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = null;
        LayoutInflater inflater  = LayoutInflater.from(getActivity());
        view = inflater.inflate(R.layout.view_alert_dealog_notification, null);

        // Click listeners go on the whole rows, not on the toggles; onClick flips the toggle
        // itself, so a row tap and its toggle stay in step.
        view.findViewById(R.id.ll_composition).setOnClickListener(this);
        tbComposition = view.findViewById(R.id.tb_composition);

        view.findViewById(R.id.ll_start_match).setOnClickListener(this);
        tbStartMatch = view.findViewById(R.id.tb_start_match);
        
        view.findViewById(R.id.ll_end_match).setOnClickListener(this);
        tbEndMatch = view.findViewById(R.id.tb_end_match);
        
        // Needs the three toggles found above, since it checks each one from the item's stored
        // state.
        setPrimaryState();

        TextView tvTeamName = view.findViewById(R.id.tv_team_name);
        tvTeamName.setText(mAlertItem.getTextPrimary());
        
        ImageView ivLogo = view.findViewById(R.id.iv_logo);
        // Shows the launcher icon until the logo loads, then scales the logo to fit inside the
        // image view.
        Picasso.with(getActivity()).load(mAlertItem.getUrlImage()).placeholder(R.drawable.ic_launcher).fit().centerInside().into(ivLogo);

        // A null listener on the Close button just dismisses the dialog; each change is already
        // sent when its row is tapped, so closing has nothing to save.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(view).setPositiveButton(R.string.close, null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alDialog = (AlertDialog) dialog;
                // On phones the window keeps its default size; on tablets it gets a fixed width
                // and wraps its content in height.
                if (AppHelper.isTablet()) {
                    // Fixed dialog width on tablets
                    int width = getResources().getDimensionPixelSize(R.dimen.width_activity_dialog);
                    alDialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
                }
            }
        });
        
        return dialog;
    }
    
    /**
     * These keys must match those used in onClick, so that a toggle's first state and the tag it
     * later sends refer to the same notification type.
     */
    private void setPrimaryState() {
        tbComposition.setChecked(mAlertItem.getStateClubNotify("composition-available"));
        tbStartMatch.setChecked(mAlertItem.getStateClubNotify("start-match"));
        tbEndMatch.setChecked(mAlertItem.getStateClubNotify("end-match"));
    }

    @Override
    public void onClick(View v) {
        // tags stays null for an unknown view id, which skips the whole block below.
        String tags = null;
        
        boolean isMakeSent = false;
        
        switch (v.getId()) {
        case R.id.ll_composition: {
            tbComposition.toggle();
            tags = mAlertItem.getTagsClubNotify("composition-available");
            isMakeSent = tbComposition.isChecked();
        }
            break;
        case R.id.ll_start_match: {
            tbStartMatch.toggle();
            isMakeSent = tbStartMatch.isChecked();
            tags = mAlertItem.getTagsClubNotify("start-match");
        }
            break;
        case R.id.ll_end_match: {
            tbEndMatch.toggle();
            isMakeSent = tbEndMatch.isChecked();
            tags = mAlertItem.getTagsClubNotify("end-match");
        }
            break;
        default:
            break;
        }
        
        
        // A null or empty tag key sends nothing and leaves the item unchanged, though the toggle
        // has already flipped.
        if (!TextUtils.isEmpty(tags)) {
            // For example, tapping the start-match row while its toggle is off turns it on, so the
            // tag from getTagsClubNotify("start-match") is sent with the value "true"; tapping
            // again deletes that tag.
            if (isMakeSent) {
                OneSignal.sendTag(tags, "true");
            } else {
                OneSignal.deleteTag(tags);
            }
            Log.i(TAG, (isMakeSent ?  "alert add - " : "alert remove - ") + tags);
            
            // Only the one changed tag goes into the map, so updateStateTags gets a single entry
            // per tap.
            Map<String, Boolean> map = new HashMap<String, Boolean>();
            map.put(tags, isMakeSent);
            mAlertItem.updateStateTags(map);
            if (mImplOnChangedTags != null) {
                mImplOnChangedTags.onChangedTags();
            }
        }
    }
    /**
     * Implemented by a host activity that wants to hear about subscription changes; onChangedTags
     * is called after the AlertItem has been updated.
     */
    public interface IOnChangedTagsNotify {
        public void onChangedTags();
    }
}

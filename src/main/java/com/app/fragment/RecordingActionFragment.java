/*
 * Bottom sheet of actions for one saved recording, hosted by RecordDetailActivity and given the
 * recording and its list index as arguments. setupDialog binds the views and reads those
 * arguments. onClick then sends each row to one of four paths: sharing through a content URI,
 * playback on the host, a delete confirmation, or a rename dialog. Delete and rename report back
 * to the host with the stored index and then close the sheet, so the host keeps ownership of the
 * list. Renaming moves the file on disk to "name~millis.mp3" inside the recordings folder.
 */
package com.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.collection.RecordingInfo;
import com.app.helper.Constant;
import com.telrovik.action.R;
import com.telrovik.action.RecordDetailActivity;

import java.io.File;
import java.util.Date;

public class RecordingActionFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private static final String TAG =RecordingActionFragment.class.getName() ;
    @BindView(R.id.layout_delete)
    LinearLayout layoutDelete;
    @BindView(R.id.layout_play)
    LinearLayout layoutPlay;
    @BindView(R.id.layout_share)
    LinearLayout layoutShare;
    @BindView(R.id.layout_rename)
    LinearLayout layoutRename;
    @BindView(R.id.tv_file_name)
    TextView tvFileName;
    /**
     * Position of this recording in the host's list. It is passed back unchanged to delete and
     * updateRecordingAdapter so the host changes the matching row.
     */
    int selectedIndex;

    RecordDetailActivity activity;
    RecordingInfo recordingInfo;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast makes RecordDetailActivity the only possible host; attaching to any other
        // activity throws ClassCastException here.
        activity = (RecordDetailActivity) context;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_recording_action, null);
        dialog.setContentView(contentView);
        // ButterKnife fills the @BindView fields from contentView, so the listeners below can only
        // be set after this call.
        ButterKnife.bind(this, contentView);
        layoutShare.setOnClickListener(this);
        layoutDelete.setOnClickListener(this);
        layoutPlay.setOnClickListener(this);
        layoutRename.setOnClickListener(this);
        // The caller must supply both "RECORDING_DETAIL" and "index"; if the arguments or the
        // recording are missing, the following lines throw.
        recordingInfo = (RecordingInfo) getArguments().getSerializable("RECORDING_DETAIL");
        selectedIndex = getArguments().getInt("index");
        tvFileName.setText(recordingInfo.getFileName());
        // Show the name without the "~timestamp" suffix added on rename
        final int lastIndexForTiled = recordingInfo.getFileName().lastIndexOf("~");
        // Example: "meeting.mp3~1234.mp3" is shown as "meeting.mp3", and a name without "~" is
        // shown whole.
        if(lastIndexForTiled > -1){
            tvFileName.setText(recordingInfo.getFileName().substring(0,lastIndexForTiled));
        }else{
            tvFileName.setText(recordingInfo.getFileName());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_share:
                // The authority must match a FileProvider the app declares with a path covering
                // the recordings folder, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", recordingInfo.getFile());
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "This is an audio file sharing");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("audio/*");
                // Lets the app picked in the chooser read the content URI without holding storage
                // permission itself.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Recording"));
                break;
            case R.id.layout_delete:
                handleDelete();
                break;
            case R.id.layout_play:
                activity.playRecording(recordingInfo.getFileName(),Uri.fromFile(recordingInfo.getFile()));
                break;
            case R.id.layout_rename:
                handleRenameFileName(selectedIndex);
                break;

        }

    }
    public void handleDelete(){
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getContext());
        // Not cancelable, so the alert closes only through Yes or No.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setMessage("Would you like to delete ?");
        mAlertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                activity.delete(recordingInfo, selectedIndex);
                dialog.dismiss();
                // Called without a receiver, this dismisses the bottom sheet fragment itself,
                // after the alert was closed on the line above.
                dismiss();
            }
        });
        mAlertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        mAlertDialog.show();
    }
    /**
     * Reuses the custom_delete layout as a rename prompt by relabelling its buttons and revealing
     * its hidden name field.
     */
    public void handleRenameFileName(int position){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.custom_delete, null);
        final TextView btn_yes = v.findViewById(R.id.btn_yes);
        TextView btn_no = v.findViewById(R.id.btn_no);
        TextView tvMsgForDelete = v.findViewById(R.id.tv_msg_for_delete);
        // Shows the text before the first "~", while the sheet title cuts at the last one; the two
        // agree for names with a single "~".
        tvMsgForDelete.setText("Change File Name from "+recordingInfo.getFileName().split("~")[0]+" To");
        btn_yes.setText("save");
        btn_no.setText("Cancel");
        TextInputLayout layoutInputFileName = v.findViewById(R.id.layout_input_file_name);
        layoutInputFileName.setVisibility(View.VISIBLE);
        final EditText etFileName = v.findViewById(R.id.et_file_name);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name made only of spaces counts as empty and keeps the dialog open with an
                // error; any other name is used exactly as typed, spaces included.
                if(TextUtils.isEmpty(etFileName.getText().toString().trim())){
                    etFileName.setError("Please enter file name");
                }else{
                    // The file is moved on disk first, while recordingInfo still holds the old
                    // name that setFileName needs to find it. Only then is the name updated and
                    // the host's row refreshed from the same object.
                    setFileName(etFileName.getText().toString());
                    recordingInfo.setFileName(etFileName.getText().toString());
                    activity.updateRecordingAdapter(recordingInfo,selectedIndex);
                    dialog.dismiss();
                    dismiss();
                }
            }

        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(v);
        dialog.show();
    }
    /**
     * Both paths are built in the recordings folder. For text "b", the current file becomes
     * "b~<millis>.mp3", so two renames to the same text at different milliseconds give different
     * paths.
     */
    private void setFileName(String text) {
        final String currentFileName = recordingInfo.getFileName();
        Date date  = new Date();
        final File directory = new File(Environment.getExternalStorageDirectory().getPath() + Constant.DIR);
        File from      = new File(directory,currentFileName);
        File to        = new File(directory,text+"~"+date.getTime()+".mp3");
        from.renameTo(to);
        Log.i(TAG, " Directory is "+directory.toString());
        Log.i(TAG, " Default path is "+Uri.fromFile(recordingInfo.getFile()));
        Log.i(TAG, " From path is "+from.toString());
        Log.i(TAG, " To path is"+to.toString());
    }

}

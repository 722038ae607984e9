/*
 * Walks the user through downloading the dictionary's base files. The first screen picks a storage
 * mode and the optional sound and morphology bases; later screens show a summary and the file list
 * with sizes. Six file names and sizes come from string resources and are read once in onCreate.
 * isSkipped uses those names and the two option flags to decide which files the list shows and the
 * download leaves out. startLoad passes the storage and base choices to ClientState, and onConfirm
 * starts the download on its own thread. The result code is 2 until onLoadComplete sets 3.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

// The wizard that downloads the bases: 1 storage and optional bases, 2 summary, 3 files, 4 storage notice, then the download.
public class LoadBase extends Activity {
    /**
     * Set to the newest instance in each onCreate.
     */
    static LoadBase instance;

    // dictionary bases, sound bases, morphology bases: the UpdateBase strings
    private static final int[] NAMES = { R.string.base_name_1, R.string.base_name_2, R.string.sound_base_name_1,
            R.string.sound_base_name_2, R.string.morpho_base_name_1, R.string.morpho_base_name_2 };
    /**
     * Same order as NAMES: entry i is the size in bytes of file i, read with Long.parseLong.
     */
    private static final int[] SIZES = { R.string.base_size_1, R.string.base_size_2, R.string.sound_base_size_1,
            R.string.sound_base_size_2, R.string.morpho_base_size_1, R.string.morpho_base_size_2 };

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the activity.
     */
    final Handler handler = new LoadBaseHandler();
    /**
     * Becomes 2 in onActionButtonClick and 3 in showThirdStep.
     */
    int step = 1;
    /**
     * 1 is phone memory, 2 is memory card. It stays 0 until selectMode runs, and getStorage turns
     * 1 or 2 into storage 0 or 1.
     */
    int selectedMode;
    /**
     * True only while onCreate gives the option boxes their initial state.
     */
    boolean ignoreChecks;
    boolean firstOptionChecked = true;
    boolean secondOptionChecked = true;
    long totalSize;
    /**
     * One-element arrays holding the summed sizes of the sound pair (files 2 and 3) and the
     * morphology pair (files 4 and 5).
     */
    long[] firstOptionSizes = new long[1];
    long[] secondOptionSizes = new long[1];
    View nextButton;
    TextView messageText;
    CharSequence secondStepMessage;
    View firstLayout;
    View secondLayout;
    String errorMessage;

    /**
     * Indexed as NAMES: 0-1 are dictionary bases, 2-3 sound bases, 4-5 morphology bases. An empty
     * name means no such file, and its size is 0.
     */
    private String[] fileNames = new String[6];
    private long[] fileSizes = new long[6];
    private TextView totalText;
    private TextView fileList;
    private TextView sizeText;
    private ProgressBar progressBar;
    private View cancelButton;
    private View buttons;
    private View retryButton;
    private View changeButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        // leaving the wizard without a download
        setResult(2);
        setContentView(R.layout.load_base);
        for (int i = 0; i < 6; i++) {
            fileNames[i] = getString(NAMES[i]);
            // An empty name skips parsing its size string, so an absent file counts 0 bytes. A
            // non-empty name needs a numeric size string, or parseLong throws.
            fileSizes[i] = fileNames[i].length() == 0 ? 0 : Long.parseLong(getString(SIZES[i]));
        }
        firstOptionSizes[0] = fileSizes[2] + fileSizes[3];
        secondOptionSizes[0] = fileSizes[4] + fileSizes[5];
        // At this point counts all six files. For example, sizes of 10, 0, 4, 4, 2 and 2 MB give
        // 22 MB.
        totalSize = fileSizes[0] + fileSizes[1] + firstOptionSizes[0] + secondOptionSizes[0];

        firstLayout = findViewById(R.id.load_first);
        secondLayout = findViewById(R.id.load_second);
        messageText = (TextView) findViewById(R.id.load_message);
        totalText = (TextView) findViewById(R.id.load_total);
        fileList = (TextView) findViewById(R.id.load_files);
        sizeText = (TextView) findViewById(R.id.load_size);
        progressBar = (ProgressBar) findViewById(R.id.load_progress);
        cancelButton = findViewById(R.id.load_cancel);
        buttons = findViewById(R.id.load_buttons);
        retryButton = findViewById(R.id.load_retry);
        changeButton = findViewById(R.id.load_change);
        nextButton = findViewById(R.id.load_next);
        nextButton.setOnClickListener(new ActionClickListener(this));
        ((CompoundButton) findViewById(R.id.load_mode_one)).setOnCheckedChangeListener(new ModeOneCheckListener(this));
        ((CompoundButton) findViewById(R.id.load_mode_two)).setOnCheckedChangeListener(new ModeTwoCheckListener(this));
        CheckBox firstOption = (CheckBox) findViewById(R.id.load_option_one);
        CheckBox secondOption = (CheckBox) findViewById(R.id.load_option_two);
        firstOption.setText(getString(R.string.load_base_option_one, Formatter.formatFileSize(this, firstOptionSizes[0])));
        secondOption.setText(getString(R.string.load_base_option_two, Formatter.formatFileSize(this, secondOptionSizes[0])));
        firstOption.setOnCheckedChangeListener(new OptionOneCheckListener(this));
        secondOption.setOnCheckedChangeListener(new OptionTwoCheckListener(this));
        // The flag is true only around the two setChecked calls, so the option listeners see it
        // set only during these initial changes.
        ignoreChecks = true;
        firstOption.setChecked(firstOptionChecked);
        secondOption.setChecked(secondOptionChecked);
        ignoreChecks = false;
        findViewById(R.id.load_back).setOnClickListener(new StateClickListener(this));
        findViewById(R.id.load_forward).setOnClickListener(new StorageClickListener(this));
        retryButton.setOnClickListener(new RetryClickListener(this));
        changeButton.setOnClickListener(new ToggleViewClickListener(this));
        // Shows the total computed above in totalText.
        updateTotalSize();
    }

    /**
     * Builds the wizard's dialogs by id: 0 confirms the download with the total size, 2 shows
     * errorMessage, 3 says there is no memory card, 4 says there is not enough space. Any other id
     * gives null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            default:
                return null;

            case 0:
                return builder.setMessage(getString(R.string.load_base_confirm, Formatter.formatFileSize(this, totalSize)))
                        .setPositiveButton(android.R.string.ok, new ConfirmDialogListener(this))
                        .setNegativeButton(android.R.string.cancel, new DismissDialogListener(this)).create();
            case 2:
                return builder.setTitle(R.string.error_request).setMessage(errorMessage)
                        .setPositiveButton(android.R.string.ok, new DismissTwoDialogsListener(this)).create();
            case 3:
                return builder.setMessage(R.string.load_base_no_card)
                        .setPositiveButton(android.R.string.ok, new CancelDialogListener(this)).create();
            case 4:
                return builder.setMessage(R.string.load_base_no_space)
                        .setPositiveButton(android.R.string.ok, new DialogResetListener(this)).create();
        }
    }

    private boolean isSkipped(int i) {
        // && binds tighter than ||, so each option only affects its own pair. With the sound box
        // unchecked and all names set, i = 2 and 3 are skipped and 0, 1, 4 and 5 are kept.
        return fileNames[i].length() == 0 || (i == 2 || i == 3) && !firstOptionChecked || i >= 4 && !secondOptionChecked;
    }

    // step 1 -> 2
    final void onActionButtonClick() {
        firstLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.VISIBLE);
        // Clears the step-3 views so that returning from step 3 shows no file list or retry
        // buttons.
        hideStepViews();
        // secondStepMessage is built in selectMode, so a mode must be chosen before this runs for
        // the message to have text.
        messageText.setText(secondStepMessage);
        step = 2;
    }

    final void showFirstStep() {
        secondLayout.setVisibility(View.GONE);
        firstLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Lists each file that isSkipped keeps, one per line as name.prc with its formatted size,
     * below a message naming the server URL.
     */
    final void showThirdStep() {
        messageText.setText(getString(R.string.load_base_third_message, getString(R.string.base_server_url)));
        StringBuilder files = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (!isSkipped(i))
                files.append(fileNames[i]).append(".prc  ").append(Formatter.formatFileSize(this, fileSizes[i])).append('\n');
        }
        fileList.setText(files);
        fileList.setVisibility(View.VISIBLE);
        step = 3;
    }

    final void hideStepViews() {
        fileList.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        changeButton.setVisibility(View.GONE);
    }

    // mode 1: phone memory, 2: memory card, i.e. the storage (StartThread.getStoragePath) 0 or 1
    private int getStorage() {
        return selectedMode - 1;
    }

    final void selectMode(int mode) {
        selectedMode = mode;
        // The message captures totalSize as it is at this call.
        secondStepMessage = getString(R.string.load_base_second_message,
                getString(mode == 2 ? R.string.load_base_mode_two : R.string.load_base_mode_one),
                Formatter.formatFileSize(this, totalSize));
    }

    final void updateTotalSize() {
        totalText.setText(getString(R.string.load_base_total, Formatter.formatFileSize(this, totalSize)));
    }

    final boolean canLoad() {
        // Creates the directory first, since getUsableSpace of a missing path returns 0. It then
        // compares the free bytes with totalSize.
        File dir = new File(StartThread.getStoragePath(this, getStorage()));
        dir.mkdirs();
        return dir.getUsableSpace() >= totalSize;
    }

    // 4: ask before the download; 3: the files are downloaded, the dictionary uses them
    final void startLoad(int mode) {
        if (mode == 4) {
            showDialog(0);
            return;
        }
        // All three bases go to the storage chosen in step 1. The word base is always wanted; the
        // sound and morphology bases only when their boxes are checked.
        ClientState.setStorageBase(getStorage());
        ClientState.setStorageSound(getStorage());
        ClientState.setStorageMorph(getStorage());
        ClientState.setWordBase(true);
        ClientState.setSoundBase(firstOptionChecked);
        ClientState.setMorphBase(secondOptionChecked);
        // Sent only after ClientState holds every choice above.
        handler.sendEmptyMessage(3);
    }

    // the download itself
    final void onConfirm() {
        hideStepViews();
        buttons.setVisibility(View.GONE);
        sizeText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        progressBar.setSecondaryProgress(0);
        ArrayList skipIndexes = new ArrayList();
        String[] fileUrls = new String[6];
        // URLs are built for all six files, the skipped ones too. skipIndexes tells the download
        // which positions to leave out, e.g. [4, 5] when the morphology box is unchecked.
        for (int i = 0; i < 6; i++) {
            fileUrls[i] = getString(R.string.base_server_url) + fileNames[i] + ".prc";
            if (isSkipped(i))
                skipIndexes.add(Integer.valueOf(i));
        }
        StreamingBase streaming = new StreamingBase(this, sizeText, progressBar);
        // Each call makes a new StreamingBase and binds the cancel button to it, so after a retry
        // cancel acts on the newest download.
        cancelButton.setOnClickListener(new StreamingClickListener(streaming));
        new Thread(new DownloadRunnable(streaming, 0, skipIndexes, fileUrls, fileNames, totalSize, getStorage())).start();
    }

    /**
     * Repeats the whole download setup with the current options and names.
     */
    final void retry() {
        onConfirm();
    }

    /**
     * Reverses onConfirm's layout: the progress views are hidden, and the buttons return together
     * with retry and change.
     */
    final void dismissProgress() {
        sizeText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        buttons.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        changeButton.setVisibility(View.VISIBLE);
    }

    final void onLoadComplete() {
        // Replaces the result 2 set in onCreate.
        setResult(3);
        finish();
    }
}

/*
 * Builds and shows a dialog that pages through every frame's preview, and does so from the
 * constructor itself. The Done button's DoneClickListener reads the package-visible pager, frames
 * and listener fields to report the chosen frame. The frame list is rebuilt from FrameData each
 * time a dialog is made.
 */
package com.galtedor.waterfallphotoframes.framework;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;

import com.galtedor.waterfallphotoframes.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class FrameSelectorDialog {
    ViewPager pager;
    List frames;
    FrameSelectionListener listener;
    private Context context;
    public Dialog dialog;
    private int selectedIndex = 0;
    private CirclePageIndicator indicator;

    public FrameSelectorDialog(Context context, FrameSelectionListener listener, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.context = context;
        this.listener = listener;
        init();
    }

    private void init() {

        dialog = new Dialog(context);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Android requires window features to be requested before content is set, so this has to
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setContentView(R.layout.frame_dialog);
        dialog.setCancelable(true);

        pager = (ViewPager) dialog.findViewById(R.id.pager);
        frames = FrameData.getFrames(context);
        FrameAdapter myAdapter = new FrameAdapter(context, frames);
        pager.setAdapter(myAdapter);

        indicator = (CirclePageIndicator) dialog.findViewById(R.id.indicator);
        // The indicator is bound to the pager before setCurrentItem, so the page it selects at
        // opening is selectedIndex.
        indicator.setViewPager(pager);
        indicator.setCurrentItem(selectedIndex);
        Button btnDone = (Button) dialog.findViewById(R.id.buttonBackgroundDone);
        btnDone.setOnClickListener(new DoneClickListener(this));
        dialog.show();
    }
}

package com.galtedor.waterfallphotoframes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.galtedor.waterfallphotoframes.framework.StageView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Starts the app as Android would and waits on its background work, for the tests. */
final class Stage {

    /** Starts the launcher activity that the manifest names and idles until it has shown its first frame or closed. */
    static StageScreen start() throws ClassNotFoundException {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts the activity that the manifest names for the intent, as Android would, and idles as above. */
    static StageScreen start(Intent intent) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo target = context.getPackageManager().resolveActivity(intent.setPackage(context.getPackageName()), 0);
        intent.setClassName(context, target.activityInfo.name);
        StageScreen screen = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(StageScreen.class), intent).setup().get();
        idleUntil(() -> screen.isFinishing() || screen.stageView.getFrameDestRect() != null && !screen.loadingDialog.isShowing());
        return screen;
    }

    /** Runs the main looper until done holds, while the image loader's and AsyncTask's threads work. */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static int slotCount(StageView stageView) {
        int n = 0;
        try {
            for (; ; n++) {
                stageView.getLayer(n);
            }
        } catch (IndexOutOfBoundsException e) {
            return n;
        }
    }

    static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static File write(Bitmap bitmap, Bitmap.CompressFormat format, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 95, out);
        }
        return file;
    }
}

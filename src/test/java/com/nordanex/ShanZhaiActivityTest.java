/*
 * Tests the Android host and its MIDP layer without the game. Each test starts the activity with
 * an empty MIDlet and a Canvas that logs pointer and visibility calls and fills the screen red.
 * The tests cover touch forwarding, pause and resume, the path from serviceRepaints through the
 * back buffer to the view, asset images and the record store.
 */
package com.nordanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nordanex.achieve.AndroidSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host with a test MIDlet in place of the game: it shows a Canvas that records what reaches
 * it and paints red.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ShanZhaiActivityTest {
    static class TestMIDlet extends MIDlet {
        protected void startApp() {}
        protected void pauseApp() {}
        protected void destroyApp(boolean unconditional) {}
    }

    /**
     * Logs each call as a string so that tests can compare the exact sequence of calls; paint
     * fills the whole 640x360 game area.
     */
    static class TestCanvas extends Canvas {
        final List<String> events = new ArrayList<>();
        protected void paint(Graphics g) { g.setColor(0xFF0000); g.fillRect(0, 0, 640, 360); }
        protected void pointerPressed(int x, int y) { events.add("pressed " + x + "," + y); }
        protected void pointerReleased(int x, int y) { events.add("released " + x + "," + y); }
        protected void pointerDragged(int x, int y) { events.add("dragged " + x + "," + y); }
        protected void hideNotify() { events.add("hide"); }
        protected void showNotify() { events.add("show"); }
    }

    private TestCanvas canvas;
    private ActivityController<ShanZhaiActivity> controller;

    /**
     * The canvas is made current and the MIDlet stored in currMIDlet before setup creates the
     * activity; the events from startup are then cleared, so each test sees only its own.
     */
    @Before
    public void startHost() {
        MIDlet midlet = new TestMIDlet();
        canvas = new TestCanvas();
        Display.getDisplay(midlet).setCurrent(canvas);
        ShanZhaiActivity.currMIDlet = midlet;
        controller = Robolectric.buildActivity(ShanZhaiActivity.class).setup();
        canvas.events.clear();
    }

    /**
     * Sends a single-pointer event, with its down time and event time both set to now, straight to
     * the view's onTouchEvent.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        controller.get().view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void touchReachesTheCurrentCanvasInGameCoordinates() {
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        touch(MotionEvent.ACTION_MOVE, 120, 60);
        touch(MotionEvent.ACTION_UP, 130, 70);
        // At mdpi, 640dp is 640 pixels, so the first three events arrive unscaled. A press at x
        // 700 lies outside the game area and must produce no event.
        touch(MotionEvent.ACTION_DOWN, 700, 50);
        assertEquals(List.of("pressed 100,50", "dragged 120,60", "released 130,70"), canvas.events);
    }

    @Test
    public void pauseAndResumeReachTheCanvas() {
        controller.pause().resume();
        assertEquals(List.of("hide", "show"), canvas.events);
    }

    @Test
    public void serviceRepaintsPaintsTheBackBufferThatTheViewPresents() {
        AndroidSystem system = AndroidSystem.instance;
        // Before any repaint request, serviceRepaints leaves the back buffer white; only after
        // repaint() does paint run and turn it red.
        canvas.serviceRepaints();
        assertEquals(0xFFFFFFFF, system.buff.bitmap.getPixel(10, 10));
        canvas.repaint();
        canvas.serviceRepaints();
        assertEquals(0xFFFF0000, system.buff.bitmap.getPixel(10, 10));
        Bitmap screen = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        ShanZhaiView view = controller.get().view;
        // Redirecting the view's Graphics to a bitmap lets the test read what the view presents.
        view.g.canvas = new android.graphics.Canvas(screen);
        view.g.setColor(0);
        view.paint(view.g);
        assertEquals(0xFFFF0000, screen.getPixel(320, 180));
    }

    /** Uses the logo the game ships as /logo0.png. */
    @Test
    public void assetImageLoadsAndAMissingOneThrows() throws IOException {
        assertTrue(Image.createImage("/logo0.png").getWidth() > 0);
        try {
            Image.createImage("/no-such-image.png");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void recordStoreKeepsRecordsAfterReopeningAndRefusesMissingOnes() throws Exception {
        // addRecord copies length bytes from offset, so record 1 holds {1, 2}. Ids start at 1 and
        // rise by one, and setRecord replaces record 2 whole.
        RecordStore store = RecordStore.openRecordStore("slot", true);
        assertEquals(1, store.addRecord(new byte[] {9, 1, 2}, 1, 2));
        assertEquals(2, store.addRecord(new byte[] {3}, 0, 1));
        store.setRecord(2, new byte[] {4, 5}, 0, 2);
        store.closeRecordStore();
        // Reopening without create proves the records outlived the close.
        store = RecordStore.openRecordStore("slot", false);
        assertEquals(2, store.getNumRecords());
        assertArrayEquals(new byte[] {1, 2}, store.getRecord(1));
        assertArrayEquals(new byte[] {4, 5}, store.getRecord(2));
        assertArrayEquals(new String[] {"slot"}, RecordStore.listRecordStores());
        try {
            store.getRecord(3);
            fail();
        } catch (InvalidRecordIDException expected) {
        }
        try {
            RecordStore.openRecordStore("other", false);
            fail();
        } catch (RecordStoreNotFoundException expected) {
        }
    }
}

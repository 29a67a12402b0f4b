/*
 * Drives the puzzle screen under Robolectric with synthetic touches and button clicks, then reads
 * the view's package-visible fields (puzzles, rows, columns, currentFrame, finished) to check the
 * result. The controller, activity and view are instance fields, so JUnit builds a fresh activity
 * for every test method. A cell index is turned into that cell's centre point, and a swap is a
 * down on one cell followed by an up on another. pieceIn reads each piece's private number by
 * reflection so that a test can compare a piece with the cell it belongs in.
 */
package com.jalbeza.app.talkingpuppy.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalbeza.app.talkingpuppy.PuzzleActivity;
import com.jalbeza.app.talkingpuppy.R;
import com.jalbeza.app.talkingpuppy.application.WallpaperApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PuzzleViewTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible; the touch
     * helpers depend on this because they compute points from the view's width and height.
     */
    private final ActivityController<PuzzleActivity> controller = Robolectric.buildActivity(PuzzleActivity.class).setup();
    private final PuzzleActivity activity = controller.get();
    private final PuzzleView puzzle = activity.findViewById(R.id.puzzleView);

    /** Touches the middle of a cell; cells go down each column, then on to the next column. */
    private void touch(int action, int cell) {
        // cell / rows picks the column and cell % rows the row, and the 0.5 moves the point to the
        // cell's centre. For example, on the 15-piece level (5 columns, so 3 rows) and a 500×300
        // view, cell 7 is column 2, row 1, giving x = 500·2.5/5 = 250 and y = 300·1.5/3 = 150.
        float x = puzzle.getWidth() * (cell / puzzle.rows + 0.5f) / puzzle.columns;
        float y = puzzle.getHeight() * (cell % puzzle.rows + 0.5f) / puzzle.rows;
        touch(puzzle, action, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant. dispatchTouchEvent sends the event
        // through the view's normal touch handling, listeners included.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Touches the piece in cell `from` and releases on cell `to`. */
    private void swap(int from, int to) {
        touch(MotionEvent.ACTION_DOWN, from);
        // No ACTION_MOVE is sent between the two events, so the view has to act on the down and up
        // positions alone.
        touch(MotionEvent.ACTION_UP, to);
    }

    /** Which piece of the picture lies in a cell. */
    private int pieceIn(int cell) throws ReflectiveOperationException {
        // puzzles is indexed by cell. The piece's home position is read from its private field
        // named number, so renaming that field makes this throw NoSuchFieldException.
        Object piece = puzzle.puzzles.get(cell);
        Field number = piece.getClass().getDeclaredField("number");
        number.setAccessible(true);
        return number.getInt(piece);
    }

    private void chooseLevel(int item) {
        activity.findViewById(R.id.buttonPuzzleSettings).performClick();
        // The level is the row's position in the list of the dialog that the settings button just
        // opened, and clickOnItem acts as if the user chose that row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void solvingBySwapsShowsFinishButtonLeadingToNextPicture() throws Exception {
        View finish = activity.findViewById(R.id.buttonPuzzleNextAlterFinish);
        assertEquals(6, puzzle.puzzles.size());
        assertEquals(View.GONE, finish.getVisibility());
        // A first swap guarantees at least one move, even if the starting order already matched,
        // because the loop below swaps only pieces that are out of place.
        swap(0, 1);
        // Selection sort: for each cell, the piece that belongs there is looked for further on and
        // swapped in. For example, with pieces [1,0,...], cell 0 finds piece 0 at cell 1 and calls
        // swap(1, 0).
        for (int cell = 0; cell < puzzle.puzzles.size(); cell++) {
            for (int at = cell; at < puzzle.puzzles.size(); at++) {
                if (pieceIn(at) == cell && at != cell) {
                    swap(at, cell);
                }
            }
        }
        assertTrue(puzzle.finished);
        assertEquals(View.VISIBLE, finish.getVisibility());
        // A non-null animation shows that the button was animated when it appeared.
        assertNotNull(finish.getAnimation());

        finish.performClick();
        assertEquals(View.GONE, finish.getVisibility());
        // After the first picture (frame 0) the finish button moves on to frame 1 with a new,
        // unsolved puzzle.
        assertEquals(1, puzzle.currentFrame);
        assertFalse(puzzle.finished);
    }

    @Test
    public void levelsGiveTheirGrids() {
        chooseLevel(1);
        // Item 1 gives 15 pieces in 5 columns, which is 3 rows.
        assertEquals(15, puzzle.puzzles.size());
        assertEquals(5, puzzle.columns);
        chooseLevel(2);
        assertEquals(24, puzzle.puzzles.size());
        // Going back to item 0 gives 6 pieces again, so choosing a level replaces the grid and
        // does not add to it.
        chooseLevel(0);
        assertEquals(6, puzzle.puzzles.size());
    }

    @Test
    public void previousAndNextWrapAndSetOrientation() {
        activity.findViewById(R.id.buttonPuzzlePrev).performClick();
        // Prev from frame 0 wraps to 11, so the pictures run from 0 to 11. The choice is also
        // stored in the application.
        assertEquals(11, puzzle.currentFrame);
        assertEquals(11, ((WallpaperApplication) activity.getApplication()).getCurrentPuzzle());
        activity.findViewById(R.id.buttonPuzzleNext).performClick();
        assertEquals(0, puzzle.currentFrame);
        // Four Next clicks from frame 0 reach frame 4, whose picture is portrait: the activity
        // asks for portrait orientation and the bitmap is taller than it is wide.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.buttonPuzzleNext).performClick();
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(puzzle.getBitmapPuzzle().getHeight() > puzzle.getBitmapPuzzle().getWidth());

        // The current picture survives recreation.
        controller.recreate();
        // After recreate, controller.get() returns the new activity, so the view must be looked up
        // again; the field puzzle still refers to the old view.
        PuzzleView recreated = controller.get().findViewById(R.id.puzzleView);
        assertEquals(4, recreated.currentFrame);
    }

    @Test
    public void portraitPictureDialogShowsWholePictureUntilOkIsTapped() {
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.buttonPuzzleNext).performClick();
        }
        activity.findViewById(R.id.buttonPuzzleShowPicture).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling runs the main looper's pending work so the dialog gets laid out. The height check
        // makes sure the tap below lands on a button that has a size.
        shadowOf(Looper.getMainLooper()).idle();
        View ok = dialog.findViewById(R.id.buttonDialogPuzzleOK);
        assertTrue(ok.getHeight() > 0);

        // Tap OK where it stands in the dialog's window.
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        float x = at[0] + ok.getWidth() / 2f;
        float y = at[1] + ok.getHeight() / 2f;
        // Sending the events to the decor view lets hit testing route them to whatever lies at
        // that point, as a real tap would, instead of clicking the button directly.
        View window = dialog.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        touch(window, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

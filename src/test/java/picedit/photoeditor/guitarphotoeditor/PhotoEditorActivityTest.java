/*
 * Drives the app's launcher activity under Robolectric as a user would: it taps buttons and list
 * entries, sends touch events, completes the activities the editor starts by feeding their results
 * back, and checks views, bitmaps, toasts, dialogs and saved files. Media store queries and
 * inserts go to MediaStoreAnswer, which a test primes through its static path. Each helper that
 * clicks or completes a screen then idles the main looper, so posted work has run before the
 * assertions.
 */
package picedit.photoeditor.guitarphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import picedit.photoeditor.guitarphotoeditor.util.CurrentImageHolder;
import picedit.photoeditor.guitarphotoeditor.util.EditorSession;
import picedit.photoeditor.guitarphotoeditor.view.StickerView;
import picedit.photoeditor.guitarphotoeditor.view.TextStickerView;

/**
 * Native graphics mode gives real decoding and drawing of pixels, which sameAs, getPixel and the
 * saved PNG checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {
    private PhotoEditorActivity editor;

    /** Opens the launcher activity that the manifest names, as the launcher would. */
    @Before
    public void launch() throws Exception {
        // Statics outlive a test in the same JVM, so the held guitar and the rows recorded by an
        // earlier save are cleared first.
        CurrentImageHolder.bitmap = null;
        MediaStoreAnswer.offered.clear();
        Robolectric.setupContentProvider(MediaStoreAnswer.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent, and the cast below fails unless that
        // launcher is PhotoEditorActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and becoming visible before any
        // test touches it.
        editor = (PhotoEditorActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        idle();
    }

    @Test
    public void startShowsToolsPhotoAndGuitarList() throws Exception {
        int[] buttons = {R.id.guitarbtn, R.id.gallerybtn, R.id.camerabtn, R.id.opacitybtn, R.id.effectbtn,
                R.id.filterbtn, R.id.stickerbtn, R.id.textbtn, R.id.savebtn};
        for (int id : buttons) {
            assertFalse(((Button) view(id)).getText().toString().isEmpty());
        }
        assertNotNull(((ImageView) view(R.id.galleryimageview)).getDrawable());
        assertEquals(View.VISIBLE, view(R.id.guitarhorizontal).getVisibility());
        AdapterView<?> guitars = view(R.id.listhorizontal);
        // One guitar entry per file in assets/guitar, and at least one laid-out child shows the
        // list really rendered.
        assertEquals(editor.getAssets().list("guitar").length, guitars.getCount());
        assertTrue(guitars.getChildCount() > 0);

        View screen = editor.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The drawn screen is written to target/screen.png relative to the working directory; no
        // assertion reads it back.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void guitarEntryShowsThatGuitarAndHidesList() throws Exception {
        click(R.id.guitarbtn);
        // Entry 1 is the second name in AssetManager.list order, the order the test expects the
        // list to follow.
        String name = editor.getAssets().list("guitar")[1];
        itemClick(R.id.listhorizontal, 1);
        Bitmap expected = BitmapFactory.decodeStream(editor.getAssets().open("guitar/" + name));
        // sameAs compares size, config and pixels, and assertSame then requires the display view
        // to hold that very held bitmap.
        assertTrue(expected.sameAs(CurrentImageHolder.bitmap));
        assertSame(CurrentImageHolder.bitmap, bitmapOf(R.id.displayimage));
        assertEquals(View.GONE, view(R.id.guitarhorizontal).getVisibility());
    }

    @Test
    public void galleryPickShowsPhotoAndCancelChangesNothing() throws Exception {
        click(R.id.gallerybtn);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);

        // The placeholder drawable is kept so the cancelled pick can be shown to leave the same
        // object in place.
        Object placeholder = ((ImageView) view(R.id.galleryimageview)).getDrawable();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertSame(placeholder, ((ImageView) view(R.id.galleryimageview)).getDrawable());

        File photo = new File(editor.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked URI is resolved through MediaStoreAnswer.query, which answers with this path
        // in the DATA column, so the editor decodes this 30 by 20 file.
        MediaStoreAnswer.path = photo.getAbsolutePath();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(30, bitmapOf(R.id.galleryimageview).getWidth());
        assertEquals(20, bitmapOf(R.id.galleryimageview).getHeight());
    }

    /** The media store's side, as the test gives it: one image row, and the rows offered to it. */
    public static class MediaStoreAnswer extends ContentProvider {
        /**
         * Read by query; a test sets it before the result that needs it arrives.
         */
        static String path;
        /**
         * Every ContentValues passed to insert, in order; launch clears it.
         */
        static final List<ContentValues> offered = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Kept for later checks; the same URI is returned as if the row were stored.
            offered.add(values);
            return uri;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cameraWithPermissionPutsCapturedPhotoInPhotoView() {
        // With the permission granted beforehand, the click goes straight to the capture, with
        // request code 2.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.camerabtn);
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
        assertEquals(2, capture.requestCode);
        Bitmap photo = Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888);
        // The capture result carries its bitmap in the "data" extra, and a 12 pixel wide one must
        // then appear in the photo view.
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(12, bitmapOf(R.id.galleryimageview).getWidth());
    }

    @Test
    public void cameraPermissionGrantStartsCameraAndDenialClosesEditor() {
        click(R.id.camerabtn);
        // Activity.requestPermissions itself starts an activity for result, so the next started
        // activity carries the permission request code 201.
        assertEquals(201, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(201, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // Results go straight to the editor: a grant must start the capture with code 2 and keep
        // the editor open, and a denial must show this exact toast and finish it.
        editor.onRequestPermissionsResult(201, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        assertFalse(editor.isFinishing());

        editor.onRequestPermissionsResult(201, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void opacityBarSetsGuitarAlpha() {
        click(R.id.opacitybtn);
        SeekBar bar = view(R.id.opacitybar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar's range 0 to 254 maps to image alpha as progress plus one, so 40 gives 41 and
        // the ends give 1 and 255; 170 is the start value.
        assertEquals(254, bar.getMax());
        assertEquals(170, bar.getProgress());
        bar.setProgress(40);
        assertEquals(41, ((ImageView) view(R.id.displayimage)).getImageAlpha());
    }

    @Test
    public void themeEntryShowsItsGradientAndEntryZeroClearsIt() {
        checkLayerList(R.id.effectbtn, R.id.horizontallisteffect, R.id.themeimageview, R.drawable.gradient_5);
    }

    @Test
    public void overlayEntryShowsItsOverlayAndEntryZeroClearsIt() {
        checkLayerList(R.id.filterbtn, R.id.horizontallistfilter, R.id.overlayimageview, R.drawable.overlay_5);
    }

    /** Opens a layer list, taps entry 4, whose layer is given, and then entry 0. */
    private void checkLayerList(int button, int list, int layer, int fifthLayer) {
        click(button);
        AdapterView<?> entries = view(list);
        assertEquals(View.VISIBLE, entries.getVisibility());
        // Both lists hold 15 entries; entry 4 must show the drawable given as fifthLayer, compared
        // pixel by pixel, and entry 0 must leave the layer view with no drawable.
        assertEquals(15, entries.getCount());
        itemClick(list, 4);
        Bitmap expected = BitmapFactory.decodeResource(editor.getResources(), fifthLayer);
        assertTrue(expected.sameAs(bitmapOf(layer)));
        itemClick(list, 0);
        assertNull(((ImageView) view(layer)).getDrawable());
    }

    @Test
    public void stickerFromCategoryGridIsAddedCentredWithBorder() throws Exception {
        // The sticker folder is the category thumbnail's name without its extension, so a
        // thumbnail named a.png points at stickers/a.
        String category = editor.getAssets().list("stickers/thumb")[1];
        String folder = "stickers/" + category.substring(0, category.lastIndexOf('.'));
        String sticker = editor.getAssets().list(folder)[0];

        StickerView view = addSticker(1, 0);
        Bitmap expected = BitmapFactory.decodeStream(editor.getAssets().open(folder + "/" + sticker));
        assertTrue(expected.sameAs(((BitmapDrawable) view.getDrawable()).getBitmap()));
        ViewGroup container = view(R.id.txt_stkr_rel);
        // The sticker is 140 dp square and centred in the container; integer halves against float
        // positions need the 0.5 pixel tolerance.
        int size = PhotoEditorActivity.dpToPx(editor, 140);
        assertEquals(size, view.getWidth());
        assertEquals(size, view.getHeight());
        assertEquals(container.getWidth() / 2 - size / 2, view.getX(), 0.5f);
        assertEquals(container.getHeight() / 2 - size / 2, view.getY(), 0.5f);
        // A new sticker starts selected with its border shown, and picking it closes both the grid
        // and the category list.
        assertTrue(view.getBorderVisibility());
        assertEquals(View.GONE, view(R.id.rlgv).getVisibility());
        assertEquals(View.GONE, view(R.id.hlvstickers).getVisibility());
    }

    @Test
    public void hueBarTurnsOnlyTheSelectedStickerAndKeepsGrey() {
        StickerView first = addSticker(0, 0);
        StickerView second = addSticker(0, 1);
        // The opacity bar is opened first, so the test can check that selecting a sticker swaps it
        // for the hue bar.
        click(R.id.opacitybtn);
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(first.getBorderVisibility());
        assertFalse(second.getBorderVisibility());
        touch(first, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.VISIBLE, view(R.id.hue_seekBar).getVisibility());
        assertEquals(View.GONE, view(R.id.opacitybar).getVisibility());

        ((SeekBar) view(R.id.hue_seekBar)).setProgress(120);
        assertNull(second.getColorFilter());
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) first.getColorFilter()).getColorMatrix(matrix);
        float[] m = matrix.getArray();
        float[] grey = apply(m, 128, 128, 128);
        float[] red = apply(m, 255, 0, 0);
        // The hue turn keeps grey at 128 within one unit, while at 120 degrees pure red comes out
        // with more green than red: the red row gives about -93 and the green row about 113.
        assertArrayEquals(new float[]{128, 128, 128}, grey, 1f);
        assertTrue(red[1] > red[0]);
    }

    /**
     * Applies the first three rows of a 4 by 5 colour matrix to an RGB triple, adding each row's
     * offset at index 4; the alpha column at index 3 is left out.
     */
    private static float[] apply(float[] m, float r, float g, float b) {
        float[] out = new float[3];
        for (int row = 0; row < 3; row++) {
            out[row] = m[row * 5] * r + m[row * 5 + 1] * g + m[row * 5 + 2] * b + m[row * 5 + 4];
        }
        return out;
    }

    @Test
    public void typedTextComesBackAsWhiteShadowedTextAndBackAddsNothing() {
        ViewGroup container = view(R.id.txt_stkr_rel);
        int children = container.getChildCount();
        // Back sends RESULT_CANCELED with no data, and the editor must add nothing for it.
        leaveTextActivity(null);
        assertEquals(children, container.getChildCount());

        TextStickerView text = addText("Rock");
        assertEquals("Rock", text.getText().toString());
        // New text is white with a black shadow on a background whose alpha is 0, 200 dp wide and
        // centred horizontally.
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertEquals(Color.BLACK, text.getShadowColor());
        assertEquals(Color.TRANSPARENT, Color.alpha(((android.graphics.drawable.ColorDrawable) text.getBackground()).getColor()));
        int size = PhotoEditorActivity.dpToPx(editor, 200);
        assertEquals(size, text.getWidth());
        assertEquals(container.getWidth() / 2 - size / 2, text.getX(), 0.5f);
    }

    @Test
    public void dragMovesAndTwoFingersZoom() {
        View guitar = view(R.id.displayimage);
        float guitarX = guitar.getX();
        // These events have raw coordinates equal to x and y, so ImageTouchListener stores the
        // offset X - 10, and the move to 60 sets X to the old X + 50.
        touch(guitar, MotionEvent.ACTION_DOWN, 10, 10);
        touch(guitar, MotionEvent.ACTION_MOVE, 60, 40);
        assertEquals(guitarX + 50, guitar.getX(), 0.01f);

        View photo = view(R.id.galleryimageview);
        float photoY = photo.getY();
        touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
        // The second finger lands 100 pixels from the first, so the start distance is 100 at scale
        // 1; the move to 200 apart gives 1 * 200 / 100 = 2, and zooming blocks the drag, so Y
        // stays.
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200));
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(photoY, photo.getY(), 0.01f);

        // Both sticker kinds go through StickerView.handleTouch, so each must follow a 30 pixel
        // vertical drag.
        for (View sticker : new View[]{addSticker(0, 0), addText("Go")}) {
            float y = sticker.getY();
            touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
            touch(sticker, MotionEvent.ACTION_MOVE, 5, 35);
            assertEquals(y + 30, sticker.getY(), 0.01f);
        }
    }

    /**
     * Builds a two-pointer event with pointer 0 at (50, 50) and pointer 1 spread pixels to its
     * right, so the fingers are exactly spread apart.
     */
    private static MotionEvent twoFingers(int action, float spread) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[1].id = 1;
        coords[0].x = 50;
        coords[0].y = 50;
        coords[1].x = 50 + spread;
        coords[1].y = 50;
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tapBesideThePictureHidesEveryBorder() {
        StickerView sticker = addSticker(0, 0);
        // The newest sticker or text is shown selected, and a tap on the frame's margin must clear
        // its border.
        assertTrue(sticker.getBorderVisibility());
        tapBesideThePicture();
        assertFalse(sticker.getBorderVisibility());
        TextStickerView text = addText("Hi");
        assertNotNull(text.getForeground());
        tapBesideThePicture();
        assertNull(text.getForeground());
    }

    /** Taps the frame's margin, which lies outside the picture. */
    private void tapBesideThePicture() {
        View frame = view(R.id.framepic);
        touch(frame, MotionEvent.ACTION_DOWN, 4, 4);
        touch(frame, MotionEvent.ACTION_UP, 4, 4);
        idle();
    }

    @Test
    public void saveWritesPictureWithoutBordersAndClosesEditor() throws Exception {
        // The capture runs at once, as soon as the task starts, so a border still shown would be saved.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ViewGroup container = view(R.id.txt_stkr_rel);
        File outputDirectory = editor.outputDirectory;
        // A subfolder that does not exist makes the first save fail; the editor must then stay
        // open and still be the EditorSession activity.
        editor.outputDirectory = new File(outputDirectory, "missing");
        click(R.id.savebtn);
        idle();
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertSame(editor, EditorSession.activity);

        // With the folder restored, a sticker is added so the saved picture can be checked where
        // its border would be drawn.
        editor.outputDirectory = outputDirectory;
        StickerView sticker = addSticker(0, 0);
        click(R.id.savebtn);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Saving photo...", shadowOf(dialog).getMessage().toString());
        idle();
        assertTrue(editor.isFinishing());
        assertNull(EditorSession.activity);
        String appName = editor.getString(R.string.app_name);
        assertEquals("Image Saved in " + appName, ShadowToast.getTextOfLatestToast());

        File[] saved = editor.outputDirectory.listFiles();
        assertEquals(appName, editor.outputDirectory.getName());
        // Exactly one file, so the failed attempt left nothing in the real folder; it is named
        // cameff_ and digits and has the container's size.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("cameff_\\d+\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(container.getWidth(), picture.getWidth());
        assertEquals(container.getHeight(), picture.getHeight());
        // One pixel inside the sticker's corner, where the border stroke would lie, must not be
        // the border colour, while the centre must be strongly red, as the test expects of the
        // first sticker of the first category.
        int corner = picture.getPixel((int) sticker.getX() + 1, (int) sticker.getY() + 1);
        assertNotEquals(0xFFFFEB3B, corner);
        int centre = picture.getPixel((int) sticker.getX() + sticker.getWidth() / 2, (int) sticker.getY() + sticker.getHeight() / 2);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 80);

        // The saved file's absolute path must be the DATA value of the first row the editor
        // inserted into the media store.
        assertEquals(saved[0].getAbsolutePath(), MediaStoreAnswer.offered.get(0).getAsString(MediaStore.Images.ImageColumns.DATA));
    }

    @Test
    public void backClosesInnermostPanelThenEditor() {
        click(R.id.stickerbtn);
        itemClick(R.id.hlvstickers, 0);
        // Back closes the innermost panel first: the sticker grid, then the category list.
        editor.onBackPressed();
        assertEquals(View.GONE, view(R.id.rlgv).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.hlvstickers).getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, view(R.id.hlvstickers).getVisibility());
        // Each tool panel, opened alone, must close on one Back; only with nothing open does Back
        // finish the editor.
        int[][] panels = {{R.id.opacitybtn, R.id.opacitybar}, {R.id.effectbtn, R.id.horizontallisteffect},
                {R.id.filterbtn, R.id.horizontallistfilter}};
        for (int[] panel : panels) {
            click(panel[0]);
            assertEquals(View.VISIBLE, view(panel[1]).getVisibility());
            editor.onBackPressed();
            assertEquals(View.GONE, view(panel[1]).getVisibility());
        }
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    /**
     * Opens the sticker categories, picks one, which must show the grid, and picks a sticker; the
     * new view is expected to be the container's last child.
     */
    private StickerView addSticker(int category, int sticker) {
        click(R.id.stickerbtn);
        itemClick(R.id.hlvstickers, category);
        assertEquals(View.VISIBLE, view(R.id.rlgv).getVisibility());
        itemClick(R.id.gvstk, sticker);
        return (StickerView) lastChild();
    }

    /** Opens TextActivity from the Text button, types the text and confirms it. */
    private TextStickerView addText(String typed) {
        leaveTextActivity(typed);
        return (TextStickerView) lastChild();
    }

    /** Confirms the typed text, or leaves TextActivity with Back when it is null. */
    private void leaveTextActivity(String typed) {
        click(R.id.textbtn);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The Text button must start TextActivity for result with code 200; building it from that
        // intent hands it the same extras.
        assertEquals(200, started.requestCode);
        TextActivity textScreen = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        if (typed == null) {
            textScreen.onBackPressed();
        } else {
            ((EditText) textScreen.findViewById(R.id.text_input)).setText(typed);
            textScreen.findViewById(R.id.text_done).performClick();
        }
        assertTrue(textScreen.isFinishing());
        // The text screen's result code and data, RESULT_CANCELED and null after Back, are fed to
        // the editor as its activity result.
        shadowOf(editor).receiveResult(started.intent, shadowOf(textScreen).getResultCode(), shadowOf(textScreen).getResultIntent());
        idle();
    }

    private View lastChild() {
        ViewGroup container = view(R.id.txt_stkr_rel);
        return container.getChildAt(container.getChildCount() - 1);
    }

    /**
     * Requires the view to hold a BitmapDrawable; any other drawable throws ClassCastException.
     */
    private Bitmap bitmapOf(int imageView) {
        return ((BitmapDrawable) ((ImageView) view(imageView)).getDrawable()).getBitmap();
    }

    private <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Item clicks pass no item view and use the position as the row id, so entries need not be
     * laid out on screen.
     */
    private void itemClick(int list, int position) {
        AdapterView<?> adapterView = view(list);
        adapterView.performItemClick(null, position, position);
        idle();
    }

    /**
     * A single-pointer event at x, y with both times and the meta state 0; for such events the raw
     * coordinates equal x and y.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Runs every task queued on the main looper, which Robolectric's paused mode otherwise leaves
     * waiting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

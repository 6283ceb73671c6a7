/*
 * Runs the photo-editing screen: it shows the image held in CurrentImageHolder, lets the user swap
 * it for a bundled guitar asset, a gallery pick or a camera shot, tint it with theme and overlay
 * images, fade it with an opacity bar, and place image and text stickers in stickerContainer.
 * Buttons wired in onCreate open one bottom panel at a time and record it in mode, which
 * onBackPressed unwinds step by step. Stickers report touches through the listener callbacks,
 * which track currentView and adjust the hue bar and panels, while text stickers come back from
 * TextActivity through onActivityResult. Saving renders stickerContainer to a PNG on a background
 * task, registers it with MediaStore and then closes the editor.
 */
package picedit.photoeditor.guitarphotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import picedit.photoeditor.guitarphotoeditor.adapter.FilterAdapter;
import picedit.photoeditor.guitarphotoeditor.adapter.GuitarThumbAdapter;
import picedit.photoeditor.guitarphotoeditor.adapter.StickerAdapter;
import picedit.photoeditor.guitarphotoeditor.adapter.StickerCategoryAdapter;
import picedit.photoeditor.guitarphotoeditor.model.FilterItem;
import picedit.photoeditor.guitarphotoeditor.touch.ImageTouchListener;
import picedit.photoeditor.guitarphotoeditor.util.CurrentImageHolder;
import picedit.photoeditor.guitarphotoeditor.util.EditorSession;
import picedit.photoeditor.guitarphotoeditor.util.StickerInfo;
import picedit.photoeditor.guitarphotoeditor.util.TextInfo;
import picedit.photoeditor.guitarphotoeditor.view.HorizontalListView;
import picedit.photoeditor.guitarphotoeditor.view.StickerView;
import picedit.photoeditor.guitarphotoeditor.view.TextStickerView;

public class PhotoEditorActivity extends Activity implements TextStickerView.TextStickerListener, StickerView.StickerListener {
    /**
     * stickerContainer is the layer that receives every image and text sticker and is the only
     * view captured when saving; stickerPanel holds the sticker grid and stickerLayout is only
     * looked up.
     */
    RelativeLayout rootLayout, stickerContainer, stickerLayout, stickerPanel;
    /**
     * Rebuilt on every press of the effect button; position 0 of this list is treated as "no
     * theme" by ThemeClickListener.
     */
    ArrayList<FilterItem> themeItems;
    private ArrayList<FilterItem> overlayItems;
    /**
     * Asset subfolder under "stickers/" for the category thumb last tapped, shared between the
     * category strip and the grid click handler.
     */
    String stickerFolder;
    HorizontalListView themeList, overlayList, stickerList;
    ImageView overlayImage, themeImage, displayImage, galleryImage;
    // which bottom panel is open for the back button; 99 means none
    int mode = 99;
    SeekBar hueSeekBar, opacitySeekBar;
    /**
     * stickerNames first holds the "Effect" listing and is then replaced by the chosen sticker
     * folder's listing, so the grid click handler can index it with the same position the grid
     * adapter uses.
     */
    String[] stickerNames, stickerThumbs, filterNames, guitarNames;
    GridView stickerGrid;
    /**
     * The sticker view last touched; selection changes compare against it so borders are cleared
     * only when another view is picked.
     */
    View currentView;
    /**
     * When true, the next text result updates the topmost child of stickerContainer instead of
     * adding a new text sticker; it is reset after that update.
     */
    boolean pendingTextEdit = false;
    /**
     * Set to "stk" by the sticker button; the grid handler only adds a sticker when it holds that
     * value.
     */
    String stickerCategory;
    /**
     * Folder PNGs are written to; resolved once in onCreate and may be the storage root if the app
     * folder cannot be created.
     */
    public File outputDirectory;
    ProgressDialog progressDialog;
    String appName;

    /**
     * Scales by the system display density, e.g. 70 dp at density 3.0 gives 210 px; the fractional
     * part is truncated by the int cast.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * metrics.density);
    }

    /**
     * Returns null when the asset cannot be opened (the IOException is swallowed) or when
     * BitmapFactory cannot decode the stream.
     */
    public static Bitmap loadAssetBitmap(Context context, String filePath) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getAssets();

        try {
            InputStream inputStream = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Places a 140 dp square sticker centred in the container: with a 1080 px wide container at
     * density 3.0, posX is 540 - 210 = 330 and the width is 420. The container must already be
     * laid out, or its width and height read as 0 and the sticker starts off its top-left corner.
     */
    private void addStickerView(int drawableResource, Bitmap stickerBitmap) {
        StickerInfo stickerInfo = new StickerInfo();
        stickerInfo.setPosX(stickerContainer.getWidth() / 2 - dpToPx(PhotoEditorActivity.this, 70));
        stickerInfo.setPosY(stickerContainer.getHeight() / 2 - dpToPx(PhotoEditorActivity.this, 70));
        stickerInfo.setWidth(dpToPx(PhotoEditorActivity.this, 140));
        stickerInfo.setHeight(dpToPx(PhotoEditorActivity.this, 140));
        stickerInfo.setRotation(0.0f);
        stickerInfo.setResId(drawableResource);
        stickerInfo.setBitmap(stickerBitmap);
        // "colored" makes updateControlVisibility show the hue bar when this sticker is selected;
        // only "white" stickers hide it.
        stickerInfo.setColorType("colored");
        stickerInfo.setType("STICKER");
        StickerView stickerView = new StickerView(PhotoEditorActivity.this);
        stickerView.setComponentInfo(stickerInfo);
        stickerContainer.addView(stickerView);
        // The listener is set after addView so touch and event callbacks reach this activity once
        // the view is on screen.
        stickerView.setListener(PhotoEditorActivity.this);
        // The new sticker starts selected, which is also what lets the hue bar act on it.
        stickerView.setBorderVisibility(true);
    }

    /**
     * Inserts a MediaStore row pointing at the saved file's path so gallery apps can list it; any
     * failure is swallowed, so the save still counts as successful.
     */
    private void addToGallery(File file) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception e) {
        }
    }

    private String[] listAssets(String folderPath) throws IOException {
        return getAssets().list(folderPath);
    }

    /**
     * Wraps the asset array in a new ArrayList so adapters get a list they can own.
     */
    private ArrayList<String> listAssetList(String folderPath) throws IOException {
        return new ArrayList<String>(Arrays.asList(listAssets(folderPath)));
    }

    /**
     * Uses a folder named after the app under external storage, creating it if needed; when it
     * does not exist and mkdirs fails, the storage root is returned instead.
     */
    private File getOutputDirectory() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File directory = new File(externalStorageDirectory, appName);
        return !directory.exists() && !directory.mkdirs() ? Environment.getExternalStorageDirectory() : directory;
    }

    class OverlayClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 clears the overlay by passing resource id 0, so the first entry in the
            // list never shows its image.
            if (position == 0) {
                overlayImage.setImageResource(0);
            } else {
                overlayImage.setImageResource(overlayItems.get(position).getImageResource());
            }
        }
    }

    class ThemeClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same rule as the overlay list: the first theme entry removes the theme image rather
            // than applying one.
            if (position == 0) {
                themeImage.setImageResource(0);
            } else {
                themeImage.setImageResource(themeItems.get(position).getImageResource());
            }
        }
    }

    /**
     * Sends TextActivity a blank text setup: a 200 dp box centred on stickerContainer (centre
     * minus 100 dp on each axis), white text at alpha 100 with a black shadow and no background.
     * The result arrives under request code 200 in onActivityResult.
     */
    private void openTextEditor() {
        Intent intent = new Intent(PhotoEditorActivity.this, TextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("X", (stickerContainer.getWidth() / 2) - dpToPx(PhotoEditorActivity.this, 100));
        bundle.putInt("Y", (stickerContainer.getHeight() / 2) - dpToPx(PhotoEditorActivity.this, 100));
        bundle.putInt("wi", dpToPx(PhotoEditorActivity.this, 200));
        bundle.putInt("he", dpToPx(PhotoEditorActivity.this, 200));
        bundle.putString("text", "");
        bundle.putString("fontName", "");
        bundle.putInt("tColor", Color.WHITE);
        bundle.putInt("tAlpha", 100);
        bundle.putInt("shadowColor", Color.BLACK);
        bundle.putInt("shadowProg", 5);
        bundle.putInt("bgDrawable", 0);
        bundle.putInt("bgColor", Color.BLACK);
        bundle.putInt("bgAlpha", 0);
        bundle.putFloat("rotation", 0.0f);
        bundle.putString("view", "mosaic");
        intent.putExtras(bundle);
        startActivityForResult(intent, 200);
    }

    /**
     * If outputDirectory is null or missing, imageFile stays null, the FileOutputStream
     * constructor throws, and the catch turns that into false, which the save task shows as a
     * failure toast.
     */
    private boolean saveImageToFile() {
        File imageFile = null;
        if (outputDirectory != null && outputDirectory.exists()) {
            // The millisecond timestamp makes each save a new file rather than overwriting an
            // earlier one.
            imageFile = new File(outputDirectory, "cameff_" + System.currentTimeMillis() + ".png");
        }
        try {
            Bitmap bitmap = captureCanvas();
            FileOutputStream out = new FileOutputStream(imageFile);
            try {
                // PNG is lossless, so the quality argument 50 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
                out.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws; the
                // exception then reaches the outer catch and the method returns false.
                out.close();
            }
            addToGallery(imageFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The item list and adapter are rebuilt on each call, so any earlier adapter state is
     * discarded.
     */
    private void showThemeList() {
        loadThemeItems();
        FilterAdapter themeAdapter = new FilterAdapter(PhotoEditorActivity.this, themeItems);
        themeList.setAdapter(themeAdapter);
        themeList.setOnItemClickListener(new ThemeClickListener());
    }

    private void loadThemeItems() {
        themeItems = new ArrayList<FilterItem>();
        themeItems.add(new FilterItem(R.drawable.filter_1, R.drawable.gradient_1));
        themeItems.add(new FilterItem(R.drawable.filter_2, R.drawable.gradient_2));
        themeItems.add(new FilterItem(R.drawable.filter_3, R.drawable.gradient_3));
        themeItems.add(new FilterItem(R.drawable.filter_4, R.drawable.gradient_4));
        themeItems.add(new FilterItem(R.drawable.filter_5, R.drawable.gradient_5));
        themeItems.add(new FilterItem(R.drawable.filter_6, R.drawable.gradient_6));
        themeItems.add(new FilterItem(R.drawable.filter_7, R.drawable.gradient_7));
        themeItems.add(new FilterItem(R.drawable.filter_8, R.drawable.gradient_8));
        themeItems.add(new FilterItem(R.drawable.filter_9, R.drawable.gradient_9));
        themeItems.add(new FilterItem(R.drawable.filter_10, R.drawable.gradient_10));
        themeItems.add(new FilterItem(R.drawable.filter_11, R.drawable.gradient_11));
        themeItems.add(new FilterItem(R.drawable.filter_12, R.drawable.gradient_12));
        themeItems.add(new FilterItem(R.drawable.filter_13, R.drawable.gradient_13));
        themeItems.add(new FilterItem(R.drawable.filter_14, R.drawable.gradient_14));
        themeItems.add(new FilterItem(R.drawable.filter_15, R.drawable.gradient_15));
    }

    private void showOverlayList() {
        loadOverlayItems();
        FilterAdapter overlayAdapter = new FilterAdapter(PhotoEditorActivity.this, overlayItems);
        overlayList.setAdapter(overlayAdapter);
        overlayList.setOnItemClickListener(new OverlayClickListener());
    }

    private void loadOverlayItems() {
        overlayItems = new ArrayList<FilterItem>();
        overlayItems.add(new FilterItem(R.drawable.effect_1, R.drawable.overlay_1));
        overlayItems.add(new FilterItem(R.drawable.effect_2, R.drawable.overlay_2));
        overlayItems.add(new FilterItem(R.drawable.effect_3, R.drawable.overlay_3));
        overlayItems.add(new FilterItem(R.drawable.effect_4, R.drawable.overlay_4));
        overlayItems.add(new FilterItem(R.drawable.effect_5, R.drawable.overlay_5));
        overlayItems.add(new FilterItem(R.drawable.effect_6, R.drawable.overlay_6));
        overlayItems.add(new FilterItem(R.drawable.effect_7, R.drawable.overlay_7));
        overlayItems.add(new FilterItem(R.drawable.effect_8, R.drawable.overlay_8));
        overlayItems.add(new FilterItem(R.drawable.effect_9, R.drawable.overlay_9));
        overlayItems.add(new FilterItem(R.drawable.effect_10, R.drawable.overlay_10));
        overlayItems.add(new FilterItem(R.drawable.effect_11, R.drawable.overlay_11));
        overlayItems.add(new FilterItem(R.drawable.effect_12, R.drawable.overlay_12));
        overlayItems.add(new FilterItem(R.drawable.effect_13, R.drawable.overlay_13));
        overlayItems.add(new FilterItem(R.drawable.effect_14, R.drawable.overlay_14));
        overlayItems.add(new FilterItem(R.drawable.effect_15, R.drawable.overlay_15));
    }

    /**
     * Runs after a sticker is touched or reports an event: text stickers only hide the hue bar,
     * while image stickers decide the hue bar from their color type and also close the opacity bar
     * and both filter strips.
     */
    private void updateControlVisibility() {
        if (currentView instanceof TextStickerView) {
            hueSeekBar.setVisibility(View.GONE);
        }
        if (currentView instanceof StickerView) {
            if ("white".equals(((StickerView) currentView).getColorType())) {
                hueSeekBar.setVisibility(View.GONE);
            } else {
                hueSeekBar.setVisibility(View.VISIBLE);
            }
            opacitySeekBar.setVisibility(View.GONE);
            themeList.setVisibility(View.GONE);
            overlayList.setVisibility(View.GONE);
        }
    }

    /**
     * Renders stickerContainer through its drawing cache; the bitmap is created before
     * setDrawingCacheEnabled(false), which discards the cache.
     */
    public Bitmap captureCanvas() {
        stickerContainer.setDrawingCacheEnabled(true);
        stickerContainer.refreshDrawableState();
        stickerContainer.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(stickerContainer.getDrawingCache());
        stickerContainer.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public void onEditSelected() {
    }

    @Override
    public void onEditDismissed() {
    }

    /**
     * A "gone" event only records the reporting view as currentView; any other event refreshes the
     * controls for the current selection.
     */
    @Override
    public void onViewEvent(View view, String event) {
        if (event.equals("gone")) {
            if (view != currentView) {
                currentView = view;
            }
        } else {
            updateControlVisibility();
        }
    }

    /**
     * Hides the selection frame on every text and image sticker. Besides deselecting, this matters
     * before saving, because the hue bar only tints stickers with a visible border and a visible
     * border would be drawn into the captured bitmap.
     */
    public void clearStickerBorders() {
        final int childCount = stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextStickerView) {
                final TextStickerView stickerView = (TextStickerView) child;
                stickerView.setBorderVisibility(false);
            }
            if (child instanceof StickerView) {
                final StickerView stickerView = (StickerView) child;
                stickerView.setBorderVisibility(false);
            }
        }
    }

    /**
     * Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data" extra, which case
     * 2 of onActivityResult displays.
     */
    void launchCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
    }

    /**
     * Returns true when the camera may be launched at once. On Android 6.0 and later with the
     * permission missing it asks for it under code 201 and returns false;
     * onRequestPermissionsResult then launches the camera or closes the screen. Below 6.0 it
     * always returns true.
     */
    boolean checkCameraPermission() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        boolean permissionMissing = result != PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionMissing) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 201);
            return false;
        } else
            return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String picturePath;
        switch (requestCode) {
            // Gallery pick: the content URI is resolved to a file path through the DATA column,
            // and the full-size file is decoded into galleryImage.
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        // The cursor is closed in finally so it is released even if reading the
                        // column throws.
                        cursor.close();
                    }
                    galleryImage.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // The camera result is only the thumbnail-sized bitmap from the "data" extra,
                    // not a full-resolution file.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    galleryImage.setImageBitmap(photo);
                }
                break;
            // Text editor result: resultCode is not checked, and a cancel with no data makes
            // getExtras throw, which the empty catch absorbs so nothing is added. Missing extras
            // fall back to the defaults given here, which differ from those openTextEditor sends
            // (for example bgAlpha 255 here versus 0 sent).
            case 200:
                try {
                    Bundle extras = data.getExtras();
                    TextInfo textInfo = new TextInfo();
                    textInfo.setPosX(extras.getInt("X", 0));
                    textInfo.setPosY(extras.getInt("Y", 0));
                    textInfo.setWidth(extras.getInt("wi", dpToPx(PhotoEditorActivity.this, 200)));
                    textInfo.setHeight(extras.getInt("he", dpToPx(PhotoEditorActivity.this, 200)));
                    textInfo.setText(extras.getString("text", ""));
                    textInfo.setFontName(extras.getString("fontName", ""));
                    textInfo.setTextColor(extras.getInt("tColor", Color.parseColor("#4149b6")));
                    textInfo.setTextAlpha(extras.getInt("tAlpha", 100));
                    textInfo.setShadowColor(extras.getInt("shadowColor", Color.parseColor("#7641b6")));
                    textInfo.setShadowProg(extras.getInt("shadowProg", 5));
                    textInfo.setBgColor(extras.getInt("bgColor", 0));
                    // bgDrawable is read as a String although openTextEditor stores it as an int;
                    // Bundle.getString then yields the default "0".
                    textInfo.setBgDrawable(extras.getString("bgDrawable", "0"));
                    textInfo.setTextGradient(extras.getString("txtgrtimg", "0"));
                    textInfo.setBgAlpha(extras.getInt("bgAlpha", 255));
                    textInfo.setRotation(extras.getFloat("rotation", 0.0f));
                    hueSeekBar.setVisibility(View.GONE);
                    opacitySeekBar.setVisibility(View.GONE);
                    if (pendingTextEdit) {
                        // Assumes the text sticker being edited is the last child, i.e. drawn on
                        // top; any other view type there makes the cast throw into the catch.
                        final TextStickerView stickerView = (TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);
                        stickerView.setTextInfo(textInfo);
                        pendingTextEdit = false;
                    } else {
                        TextStickerView stickerView = new TextStickerView(PhotoEditorActivity.this);
                        stickerContainer.addView(stickerView);
                        stickerView.setTextInfo(textInfo);
                        stickerView.setListener(PhotoEditorActivity.this);
                        // A new text sticker starts selected, like the image stickers from
                        // addStickerView.
                        stickerView.setBorderVisibility(true);
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the panel recorded in mode and sets mode back to 99; the sticker grid (mode 4)
     * returns to the category strip (mode 3), so two presses are needed to leave stickers, and
     * with no panel open the activity finishes.
     */
    @Override
    public void onBackPressed() {
        switch (mode) {
            case 0:
                opacitySeekBar.setVisibility(View.GONE);
                mode = 99;
                break;
            case 1:
                mode = 99;
                themeList.setVisibility(View.GONE);
                break;
            case 2:
                mode = 99;
                overlayList.setVisibility(View.GONE);
                break;
            case 3:
                stickerList.setVisibility(View.GONE);
                mode = 99;
                break;
            case 4:
                stickerPanel.setVisibility(View.GONE);
                mode = 3;
                break;
            default:
                PhotoEditorActivity.this.finish();
                System.gc();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        themeList = findViewById(R.id.horizontallisteffect);
        overlayList = findViewById(R.id.horizontallistfilter);
        stickerList = findViewById(R.id.hlvstickers);
        stickerPanel = findViewById(R.id.rlgv);
        stickerGrid = findViewById(R.id.gvstk);
        // EditorSession is attached here and cleared only after a successful save in
        // SaveImageTask.
        EditorSession.attach(PhotoEditorActivity.this);
        stickerLayout = findViewById(R.id.llstickers);
        try {
            // guitarNames must be filled here before the guitar strip's adapter is built from it
            // further down; an IOException leaves the arrays null.
            stickerNames = listAssets("Effect");
            filterNames = listAssets("Filtering");
            guitarNames = listAssets("guitar");
        } catch (IOException e) {
            e.printStackTrace();
        }
        appName = getResources().getString(R.string.app_name);
        // appName has to be read first because the output folder is named after it.
        outputDirectory = getOutputDirectory();
        rootLayout = findViewById(R.id.rel);
        displayImage = findViewById(R.id.displayimage);
        galleryImage = findViewById(R.id.galleryimageview);
        themeImage = findViewById(R.id.themeimageview);
        overlayImage = findViewById(R.id.overlayimageview);
        stickerContainer = findViewById(R.id.txt_stkr_rel);
        hueSeekBar = findViewById(R.id.hue_seekBar);
        opacitySeekBar = findViewById(R.id.opacitybar);
        hueSeekBar.setVisibility(View.GONE);
        opacitySeekBar.setVisibility(View.GONE);
        galleryImage.setOnTouchListener(new ImageTouchListener().setEnabled(true));
        displayImage.setOnTouchListener(new ImageTouchListener().setEnabled(true));
        // CurrentImageHolder.bitmap is the image handed over to this screen; the guitar strip
        // later replaces it with the chosen guitar.
        displayImage.setImageBitmap(CurrentImageHolder.bitmap);
        // With max 254 and alpha set to progress + 1, the image alpha ranges from 1 to 255, so the
        // bar never makes it fully invisible. The initial 170 is set before the listener is
        // attached, so it does not change the alpha by itself.
        opacitySeekBar.setMax(254);
        opacitySeekBar.setProgress(170);
        // Tapping the frame outside any sticker deselects every sticker.
        findViewById(R.id.framepic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerBorders();
            }
        });
        findViewById(R.id.gallerybtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 routes the picked image to the gallery case of onActivityResult.
                startActivityForResult(galleryIntent, 1);
            }
        });
        findViewById(R.id.camerabtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCameraPermission())
                    launchCamera();
            }
        });
        final RelativeLayout guitarHorizontal = findViewById(R.id.guitarhorizontal);
        // Opens the guitar strip; mode is not changed, so the back button does not close this
        // strip.
        findViewById(R.id.guitarbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guitarHorizontal.setVisibility(View.VISIBLE);
                overlayList.setVisibility(View.GONE);
                themeList.setVisibility(View.GONE);
                clearStickerBorders();
            }
        });
        HorizontalListView guitarList = findViewById(R.id.listhorizontal);
        GuitarThumbAdapter guitarAdapter = new GuitarThumbAdapter(getApplicationContext(), new ArrayList<String>(Arrays.asList(guitarNames)));
        guitarList.setAdapter(guitarAdapter);
        guitarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    AssetManager assets = getAssets();
                    // Positions match guitarNames because the adapter was built from the same
                    // listing. A failed load is swallowed and leaves the strip open.
                    InputStream inputStream = assets.open("guitar/" + guitarNames[position]);
                    // Writing the shared holder as well as the view keeps CurrentImageHolder in
                    // step with what is shown.
                    CurrentImageHolder.bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    displayImage.setImageBitmap(CurrentImageHolder.bitmap);
                    guitarHorizontal.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        });
        findViewById(R.id.opacitybtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 0;
                opacitySeekBar.setVisibility(View.VISIBLE);
                themeList.setVisibility(View.GONE);
                overlayList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                hueSeekBar.setVisibility(View.GONE);
                clearStickerBorders();
            }
        });
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0..254 to alpha 1..255, e.g. progress 170 gives alpha 171.
                displayImage.setAlpha(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.textbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerBorders();
                // Borders are cleared before launching the editor, so a returned text sticker is
                // the only one shown as selected.
                openTextEditor();
                hueSeekBar.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.GONE);
                overlayList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.effectbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 1;
                themeList.setVisibility(View.VISIBLE);
                overlayList.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                hueSeekBar.setVisibility(View.GONE);
                // The strip is shown before its adapter is set, and showThemeList loads a fresh
                // item list each time.
                showThemeList();
                clearStickerBorders();
            }
        });
        findViewById(R.id.filterbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 2;
                overlayList.setVisibility(View.VISIBLE);
                opacitySeekBar.setVisibility(View.GONE);
                themeList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                hueSeekBar.setVisibility(View.GONE);
                clearStickerBorders();
                showOverlayList();
            }
        });
        findViewById(R.id.stickerbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mode = 3;
                    // Each press re-reads the category thumbnails from assets and resets the
                    // category to "stk".
                    stickerThumbs = listAssets("stickers/thumb");
                    stickerCategory = "stk";
                    clearStickerBorders();
                    StickerCategoryAdapter stickerAdapter = new StickerCategoryAdapter(getApplicationContext(), new ArrayList<String>(Arrays.asList(stickerThumbs)), "stickers/thumb/");
                    stickerList.setAdapter(stickerAdapter);
                    stickerList.setVisibility(View.VISIBLE);
                    stickerPanel.setVisibility(View.GONE);
                    opacitySeekBar.setVisibility(View.GONE);
                    hueSeekBar.setVisibility(View.GONE);
                    overlayList.setVisibility(View.GONE);
                    themeList.setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mode 4 records that the grid is open on top of the still-visible category strip.
                mode = 4;
                stickerList.setVisibility(View.VISIBLE);
                stickerPanel.setVisibility(View.VISIBLE);
                String thumbName = parent.getItemAtPosition(position).toString();
                // The folder name is the thumb's file name without its extension, e.g.
                // "animals.png" gives "stickers/animals". A name with no dot makes lastIndexOf
                // return -1 and substring throw.
                stickerFolder = thumbName.substring(0, thumbName.lastIndexOf("."));
                try {
                    ArrayList<String> stickerAssetList = listAssetList("stickers/" + stickerFolder);
                    // The folder is listed twice, once for the adapter and once into stickerNames;
                    // both come from the same listing, so grid positions index stickerNames
                    // correctly.
                    stickerNames = listAssets("stickers/" + stickerFolder);
                    StickerAdapter stickerAdapter = new StickerAdapter(getApplicationContext(), stickerAssetList, "stickers/" + stickerFolder);
                    stickerGrid.setAdapter(stickerAdapter);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // stickerCategory is only set by the sticker button, which must run before the
                // grid can be filled and tapped.
                if (stickerCategory.equals("stk")) {
                    Bitmap bitmap = loadAssetBitmap(getApplicationContext(), "stickers/" + stickerFolder + "/" + stickerNames[position]);
                    // Resource id 0 means the sticker is drawn from the loaded bitmap rather than
                    // a drawable resource.
                    addStickerView(0, bitmap);
                }
                stickerPanel.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                overlayList.setVisibility(View.GONE);
                themeList.setVisibility(View.GONE);
                hueSeekBar.setVisibility(View.GONE);
            }
        });
        hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only stickers with a visible border receive the hue, so the value reaches the
                // selected sticker and leaves the others unchanged.
                final int childCount = stickerContainer.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    final View child = stickerContainer.getChildAt(index);
                    if (child instanceof StickerView) {
                        final StickerView stickerView = (StickerView) child;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setHueProg(progress);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.savebtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Borders are hidden before capture so selection frames are not drawn into the
                // saved image.
                clearStickerBorders();
                new SaveImageTask().execute();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 201:
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial, which closes the editor.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    launchCamera();
                else {
                    Toast.makeText(this, "Premission not granted",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:

        }

    }

    /**
     * Touching a different sticker first clears every border, so at most the newly touched view
     * can be shown as selected; touching the same view again keeps the current borders.
     */
    @Override
    public void onTouchDown(View view) {
        if (view != currentView) {
            clearStickerBorders();
            currentView = view;
        }
    }

    @Override
    public void onTouchUp(View view) {
        // Controls are updated on touch-up, after currentView was set in onTouchDown.
        updateControlVisibility();
    }

    /**
     * Saving runs off the UI thread. The dialog opens before the work starts. Finishing the
     * activity and clearing EditorSession wait until the file has been written, so the session
     * stays alive while the canvas is captured. A failed write keeps the editor open.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // The dialog is created on the UI thread before the background work starts and is
            // stored in a field so onPostExecute can dismiss it.
            progressDialog = new ProgressDialog(PhotoEditorActivity.this);
            progressDialog.setMessage("Saving photo...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Both the canvas capture and the file write run in this background call.
            return saveImageToFile();
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            // The dialog is dismissed before either toast, on success and on failure alike.
            progressDialog.dismiss();
            if (!saved) {
                Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "Image Saved in " + appName, Toast.LENGTH_LONG).show();
            PhotoEditorActivity.this.finish();
            EditorSession.clear();
        }
    }
}

/*
 * Shows the source bitmap from the shared InstaGridMakerApplication in a crop view with a grid
 * overlay, and lets the user pick one of eight row-by-column grids or finish. onClick turns each
 * button id into a numeric code, and onGridSelected applies that code to the overlay, the
 * highlighted button and the selectedRow/selectedColumn pair. One tap counter is shared by all
 * grid buttons and the done button, and every third counted tap hands its code to adManager.showAd
 * instead. Finishing writes the cropped bitmap, grid size and output folder into the Application
 * object, where FinalActivity reads them.
 */
package vim.lab.instagridmaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.edmodo.cropper.CropImageView;

import vim.lab.common.AdManager;
import vim.lab.common.ImageSaver;

public class CropActivity extends Activity implements View.OnClickListener, AdManager.OnGridSelectedListener {

	/**
	 * Shows the source bitmap with the chosen grid drawn over it, and produces the cropped bitmap
	 * when the user finishes.
	 */
	CropImageView cropImageView;
	/**
	 * The button now drawn as selected, so the next choice can clear it; onCreate sets it to
	 * btn_3_3 before any tap.
	 */
	View selectedButton;
	AdManager adManager;
	/**
	 * These defaults match the 3x3 button that onCreate highlights and the initial
	 * cropImageView.setGrid(3, 3) call.
	 */
	int selectedColumn = 3;
	int selectedRow = 3;

    /**
     * The activity is passed twice, as the Context and as the OnGridSelectedListener, so
     * onGridSelected is the listener AdManager holds.
     */
    private void setupAdManager() {
        adManager = new AdManager(this, this);
        adManager.loadAd();
    }

	/**
	 * Codes 1-5 and 7-9 choose a grid and code 6 finishes the crop. Each grid code first clears
	 * the previous button, so only one button stays highlighted. cropImageView.setGrid gets rows first,
	 * then columns, which matches the btn_<rows>_<cols> ids.
	 */
	@Override
	public void onGridSelected(int gridOption) {
		switch (gridOption) {
		case 1:
			
			if (selectedButton != null) {
				selectedButton.setSelected(false);
			}			
			selectedColumn = 1;
			selectedRow = 2;
			cropImageView.setGrid(2, 1);
			findViewById(R.id.btn_2_1).setSelected(true);
			selectedButton = findViewById(R.id.btn_2_1);
			break;
		case 2:
			if (selectedButton != null) {
				selectedButton.setSelected(false);
			}
			
			selectedColumn = 2;
			selectedRow = 2;
			cropImageView.setGrid(2, 2);
			findViewById(R.id.btn_2_2).setSelected(true);
			selectedButton = findViewById(R.id.btn_2_2);
			break;
		case 3:
			if (selectedButton != null) {
				selectedButton.setSelected(false);
			}
			
			selectedColumn = 3;
			selectedRow = 2;
			cropImageView.setGrid(2, 3);
			findViewById(R.id.btn_2_3).setSelected(true);
			selectedButton = findViewById(R.id.btn_2_3);
			break;
		case 4:
			if (selectedButton != null) {
				selectedButton.setSelected(false);
			}
			
			selectedColumn = 1;
			selectedRow = 3;
			cropImageView.setGrid(3, 1);
			findViewById(R.id.btn_3_1).setSelected(true);
			selectedButton = findViewById(R.id.btn_3_1);
			break;
		case 5:
			if (selectedButton != null) {
				selectedButton.setSelected(false);
			}
			
			selectedColumn = 2;
			selectedRow = 3;
			cropImageView.setGrid(3, 2);
			findViewById(R.id.btn_3_2).setSelected(true);
			selectedButton = findViewById(R.id.btn_3_2);
			break;
		// Finishing keeps the current selection: with the 3x4 button chosen, FinalActivity reads
		// gridRows 3 and gridColumns 4 along with the cropped bitmap.
		case 6:
			((InstaGridMakerApplication)getApplication()).croppedBitmap = cropImageView.getCroppedImage();
			((InstaGridMakerApplication)getApplication()).gridColumns = selectedColumn;
			((InstaGridMakerApplication)getApplication()).gridRows = selectedRow;
			((InstaGridMakerApplication)getApplication()).outputFolder = String.valueOf(ImageSaver.getFolderIndex(this));
			// FinalActivity is started without extras, so the Application fields above must be set
			// before this line.
			Intent intent = new Intent(this, FinalActivity.class);
			startActivity(intent);				
			break;
		case 7:
			if (selectedButton != null) {
				selectedButton.setSelected(false);
			}
			
			selectedColumn = 3;
			selectedRow = 3;
			cropImageView.setGrid(3, 3);
			findViewById(R.id.btn_3_3).setSelected(true);
			selectedButton = findViewById(R.id.btn_3_3);
			break;
		case 8:
			if (selectedButton != null) {
				selectedButton.setSelected(false);
			}
			
			selectedColumn = 4;
			selectedRow = 3;
			cropImageView.setGrid(3, 4);
			findViewById(R.id.btn_3_4).setSelected(true);
			selectedButton = findViewById(R.id.btn_3_4);
			break;
		case 9:
			if (selectedButton != null) {
				selectedButton.setSelected(false);
			}
			
			selectedColumn = 5;
			selectedRow = 3;
			cropImageView.setGrid(3, 5);
			findViewById(R.id.btn_3_5).setSelected(true);
			selectedButton = findViewById(R.id.btn_3_5);
			break;
		default:
			break;
		}
	}

	/**
	 * Button ids map to codes 1-5 and 7-9 in button order, and btn_done maps to 6, so btn_3_3
	 * sends 7, not 6.
	 */
	@Override
	public void onClick(View clickedView) {
		// Every third tap is routed through the ad manager first
		switch (clickedView.getId()) {
		case R.id.btn_2_1:
            // clickCount is not reset by a selection, so with the counter at 0, the 3rd, 6th and
            // 9th counted taps go to showAd and the rest run onGridSelected at once.
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(1);
            } else {
                onGridSelected(1);
            }
			break;
		case R.id.btn_2_2:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(2);
            } else {
                onGridSelected(2);
            }
			break;
		case R.id.btn_2_3:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(3);
            } else {
                onGridSelected(3);
            }
			break;
		case R.id.btn_3_1:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(4);
            } else {
                onGridSelected(4);
            }
			break;
		case R.id.btn_3_2:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(5);
            } else {
                onGridSelected(5);
            }
			break;
		case R.id.btn_3_3:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(7);
            } else {
                onGridSelected(7);
            }
			break;
		case R.id.btn_3_4:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(8);
            } else {
                onGridSelected(8);
            }
			break;
		case R.id.btn_3_5:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(9);
            } else {
                onGridSelected(9);
            }
			break;
		case R.id.btn_done:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(6);
            } else {
                onGridSelected(6);
            }
			break;
		// Back is not counted, so leaving never triggers an ad.
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

    /**
     * Starts at 0 for each new activity instance; only the grid buttons and btn_done increment it.
     */
    public int clickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		cropImageView = findViewById(R.id.crop_img);
		// sourceBitmap must be set in the Application object before this activity starts, since it
		// is read only here.
		cropImageView.setImageBitmap(((InstaGridMakerApplication)getApplication()).sourceBitmap);
		cropImageView.setGrid(3, 3);
		findViewById(R.id.btn_2_1).setOnClickListener(this);
		findViewById(R.id.btn_2_2).setOnClickListener(this);
		findViewById(R.id.btn_2_3).setOnClickListener(this);

		findViewById(R.id.btn_3_1).setOnClickListener(this);
		findViewById(R.id.btn_3_2).setOnClickListener(this);
		findViewById(R.id.btn_3_3).setOnClickListener(this);
		findViewById(R.id.btn_3_4).setOnClickListener(this);
		findViewById(R.id.btn_3_5).setOnClickListener(this);

		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		selectedButton = findViewById(R.id.btn_3_3);
		findViewById(R.id.btn_3_3).setSelected(true);

        // Runs after all listeners are set, so the ad manager is created once the views exist.
        setupAdManager();
	}
	
}

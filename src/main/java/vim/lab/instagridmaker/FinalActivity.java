/*
 * Splits the cropped bitmap from InstaGridMakerApplication into gridRows by gridColumns pieces,
 * reverses their order and shows them in a layout chosen for that grid size. The user shares one
 * piece at a time through a send chooser limited to the package in instagramPackage, or saves
 * every piece to the output folder chosen by CropActivity. onClick turns each tap on a piece or
 * the save button into a code from 1 to 16, and onGridSelected acts on it; every third counted tap
 * hands the code to adManager.showAd instead. When the chooser returns, onActivityResult marks the
 * shared piece's label and highlights the next one. The labels and bitmaps lists share indexes, so
 * label i belongs to piece i.
 */
package vim.lab.instagridmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import vim.lab.common.AdManager;
import vim.lab.common.ImageSaver;
import vim.lab.common.ImageSplitter;

public class FinalActivity extends Activity implements View.OnClickListener, AdManager.OnGridSelectedListener {
	// Constants
	public static int REQUEST_SHARE = 4;
	// Variables
	ViewStub layoutStub;
	/**
	 * Only the first photoCount views are looked up, so views past the grid size stay null.
	 */
	ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6,
			imageView7, imageView8, imageView9, imageView10, imageView11, imageView12, 
			imageView13, imageView14, imageView15;
	/**
	 * Each label goes with the image view of the same number; onActivityResult changes their
	 * backgrounds to show sharing progress.
	 */
	TextView label1, label2, label3, label4, label5, label6, label7, label8, label9, label10, label11, label12, label13, label14, label15;
	/**
	 * Filled in display order by inflateGridLayout, so labels.get(i) is the label for
	 * bitmaps.get(i).
	 */
	ArrayList<TextView> labels = new ArrayList<TextView>();
	View gridLayout;
	/**
	 * Replaced in onCreate by the list from ImageSplitter, which is then reversed.
	 */
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * rows times columns, set in onCreate before inflateGridLayout reads it.
	 */
	int photoCount;
	/**
	 * Index of the piece last sent to shareImage, kept so onActivityResult knows which label to
	 * mark.
	 */
	int selectedIndex = 0;
    /**
     * Counts taps on pieces and on the save button only; back and rate do not change it.
     */
    public int clickCount = 0;
    /**
     * The package that the install check, the store links and the share intent's setPackage all
     * use.
     */
    String instagramPackage = "com.instagram.android";
	
	// Methods
	private void inflateGridLayout() {
		// Matches the column and row pair against the eight grids CropActivity can set and
		// inflates the stub with the matching layout; for example, gridColumns 4 and gridRows 3
		// selects layout_3_4.
		int width = ((InstaGridMakerApplication)getApplication()).gridColumns;
		int height = ((InstaGridMakerApplication)getApplication()).gridRows;
		if (width == 1 && height == 2) {
			layoutStub.setLayoutResource(R.layout.layout_2_1);
			gridLayout = layoutStub.inflate();
		} else if (width == 2 && height == 2) {
			layoutStub.setLayoutResource(R.layout.layout_2_2);
			gridLayout = layoutStub.inflate();
		} else if (width == 3 && height == 2) {
			layoutStub.setLayoutResource(R.layout.layout_2_3);
			gridLayout = layoutStub.inflate();
		} else if (width == 1 && height == 3) {
			layoutStub.setLayoutResource(R.layout.layout_3_1);
			gridLayout = layoutStub.inflate();
		} else if (width == 2 && height == 3) {
			layoutStub.setLayoutResource(R.layout.layout_3_2);
			gridLayout = layoutStub.inflate();
		} else if (width == 3 && height == 3) {
			layoutStub.setLayoutResource(R.layout.layout_3_3);
			gridLayout = layoutStub.inflate();
		} else if (width == 4 && height == 3) {
			layoutStub.setLayoutResource(R.layout.layout_3_4);
			gridLayout = layoutStub.inflate();
		} else if (width == 5 && height == 3) {
			layoutStub.setLayoutResource(R.layout.layout_3_5);
			gridLayout = layoutStub.inflate();
		} 
		
		
		// The nested thresholds follow the only products the eight grids give (2, 3, 4, 6, 9, 12,
		// 15). For example, a 2x3 grid has photoCount 6, so views 1 to 6 are filled and the 9
		// check stops the descent.
		if (photoCount >= 2) {
			imageView1 = gridLayout.findViewById(R.id.img_1);
			label1 = gridLayout.findViewById(R.id.txt_1);
			labels.add(label1);
			// Pieces go to views in list order, so img_1 shows the piece at index 0 of the
			// reversed list.
			imageView1.setImageBitmap(bitmaps.get(0));
			imageView1.setOnClickListener(this);
			imageView2 = gridLayout.findViewById(R.id.img_2);
			label2 = gridLayout.findViewById(R.id.txt_2);
			imageView2.setImageBitmap(bitmaps.get(1));
			labels.add(label2);
			imageView2.setOnClickListener(this);
			if (photoCount >= 3) {
				imageView3 = gridLayout.findViewById(R.id.img_3);
				label3 = gridLayout.findViewById(R.id.txt_3);
				imageView3.setImageBitmap(bitmaps.get(2));
				imageView3.setOnClickListener(this);
				labels.add(label3);
				if (photoCount >= 4) {
					imageView4 = gridLayout.findViewById(R.id.img_4);
					label4 = gridLayout.findViewById(R.id.txt_4);
					imageView4.setImageBitmap(bitmaps.get(3));
					imageView4.setOnClickListener(this);
					labels.add(label4);
					if (photoCount >= 6) {
						imageView5 = gridLayout.findViewById(R.id.img_5);
						label5 = gridLayout.findViewById(R.id.txt_5);
						imageView5.setImageBitmap(bitmaps.get(4));
						imageView5.setOnClickListener(this);
						labels.add(label5);
						imageView6 = gridLayout.findViewById(R.id.img_6);
						label6 = gridLayout.findViewById(R.id.txt_6);
						imageView6.setImageBitmap(bitmaps.get(5));
						imageView6.setOnClickListener(this);
						labels.add(label6);
						if (photoCount >= 9) {
							imageView7 = gridLayout.findViewById(R.id.img_7);
							label7 = gridLayout.findViewById(R.id.txt_7);
							imageView7.setImageBitmap(bitmaps.get(6));
							imageView7.setOnClickListener(this);
							labels.add(label7);
							imageView8 = gridLayout.findViewById(R.id.img_8);
							label8 = gridLayout.findViewById(R.id.txt_8);
							imageView8.setImageBitmap(bitmaps.get(7));
							imageView8.setOnClickListener(this);
							labels.add(label8);
							imageView9 = gridLayout.findViewById(R.id.img_9);
							label9 = gridLayout.findViewById(R.id.txt_9);
							imageView9.setImageBitmap(bitmaps.get(8));
							labels.add(label9);
							imageView9.setOnClickListener(this);
							if (photoCount >= 12) {
								imageView10 = gridLayout.findViewById(R.id.img_10);
								label10 = gridLayout.findViewById(R.id.txt_10);
								imageView10.setImageBitmap(bitmaps.get(9));
								labels.add(label10);
								imageView10.setOnClickListener(this);
								imageView11 = gridLayout.findViewById(R.id.img_11);
								label11 = gridLayout.findViewById(R.id.txt_11);
								imageView11.setImageBitmap(bitmaps.get(10));
								labels.add(label11);
								imageView11.setOnClickListener(this);
								imageView12 = gridLayout.findViewById(R.id.img_12);
								label12 = gridLayout.findViewById(R.id.txt_12);
								imageView12.setImageBitmap(bitmaps.get(11));
								labels.add(label12);
								imageView12.setOnClickListener(this);
								if (photoCount >= 15) {
									imageView13 = gridLayout.findViewById(R.id.img_13);
									label13 = gridLayout.findViewById(R.id.txt_13);
									imageView13.setImageBitmap(bitmaps.get(12));
									imageView13.setOnClickListener(this);
									labels.add(label13);
									imageView14 = gridLayout.findViewById(R.id.img_14);
									label14 = gridLayout.findViewById(R.id.txt_14);
									imageView14.setImageBitmap(bitmaps.get(13));
									labels.add(label14);
									imageView14.setOnClickListener(this);
									imageView15 = gridLayout.findViewById(R.id.img_15);
									label15 = gridLayout.findViewById(R.id.txt_15);
									labels.add(label15);
									imageView15.setImageBitmap(bitmaps.get(14));
									imageView15.setOnClickListener(this);
								}
							}
						}
					}
				}
			}
		}
    }

    /**
     * Created in setupAds; onClick uses it, so setupAds must run before the first tap.
     */
    AdManager adManager;
    private void setupAds() {
        adManager = new AdManager(this, this);
        adManager.loadAd();

        // The banner is handed both the container and the AdView found in activity_final, which
        // must hold these ids.
        RelativeLayout adViewContainer = findViewById(R.id.adFBBViewContainer);
        AdView adMobView = findViewById(R.id.adMobBView);

        adManager.loadBanner(adMobView, adViewContainer);
    }
	
	/**
	 * getApplicationInfo throws NameNotFoundException when the package is not installed, so
	 * reaching the next line means it is present.
	 */
	private boolean isInstagramInstalled() {
		boolean appInstalled = false;
		try {
			getPackageManager().getApplicationInfo(instagramPackage, 0);
			appInstalled = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			appInstalled = false;
		}
		return appInstalled;
	}
	
	/**
	 * Shown instead of sharing when the target package is missing; yes opens its store page, no
	 * only dismisses.
	 */
	public void showInstallDialog() {

	    AlertDialog.Builder builder;
	    // The Material alert theme exists only from API 21, so older devices get the default
	    // dialog theme.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
	    } else {
	        builder = new AlertDialog.Builder(this);
	    }
	    builder.setTitle("Install Instagram?")
	            .setMessage("Are you sure you want to install Instagram?")
	            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    try {
                            // The market scheme needs a store app to handle it; without one
                            // ActivityNotFoundException is thrown and the web page is opened
                            // instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + instagramPackage)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + instagramPackage)));
                        }
	                }
	            })
	            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.dismiss();
	                }
	            })
	            .setIcon(android.R.drawable.ic_dialog_alert)
	            .show();
	}

	/**
	 * Code n from 1 to 15 shares the piece at index n-1 with label n, and code 16 saves every
	 * piece. A code above photoCount cannot come from onClick, because only the first photoCount
	 * image views get this listener.
	 */
	@Override
	public void onGridSelected(int code) {
		switch (code) {
		case 1:
			shareImage(0, label1);
			break;
		case 2:
			shareImage(1, label2);
			break;
		case 3:
			shareImage(2, label3);
			break;
		case 4:
			shareImage(3, label4);
			break;
		case 5:
			shareImage(4, label5);
			break;
		case 6:
			shareImage(5, label6);
			break;
		case 7:
			shareImage(6, label7);
			break;
		case 8:
			shareImage(7, label8);
			break;
		case 9:
			shareImage(8, label9);
			break;
		case 10:
			shareImage(9, label10);
			break;
		case 11:
			shareImage(10, label11);
			break;
		case 12:
			shareImage(11, label12);
			break;
		case 13:
			shareImage(12, label13);
			break;
		case 14:
			shareImage(13, label14);
			break;
		case 15:
			shareImage(14, label15);
			break;
		case 16:
			// Each piece is saved under its list index as the name, so saving twice into the same
			// outputFolder reuses the names 0, 1, 2 and so on.
			for (int i = 0;i < bitmaps.size(); i++) {
				ImageSaver.saveImage(this, String.valueOf(i), ((InstaGridMakerApplication)getApplication()).outputFolder, bitmaps.get(i));
			}
			Toast.makeText(this, "Saved all images", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * selectedIndex is set before the share starts, because onActivityResult reads it once the
	 * chooser returns.
	 */
	private void shareImage(int imageNumber, TextView showedLabel) {
		selectedIndex = imageNumber;
			
		if (isInstagramInstalled()) {
			// The piece is first written to a file through ImageSaver.saveShareImage, and the
			// returned path is what gets shared.
			shareToInstagram(ImageSaver.saveShareImage(bitmaps.get(imageNumber), "share", this), showedLabel);
		} else {
			showInstallDialog();
		}
	} 
	
	public void shareToInstagram(String path, TextView showedLabel) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Created by : "+getResources().getString(R.string.app_name));
		// The stream is a file URI built from the saved path, with read permission granted on the
		// intent.
		shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(path)));
		shareIntent.setType("image/*");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// setPackage limits the send intent to the package in instagramPackage, and the chooser
		// wraps it so REQUEST_SHARE comes back through onActivityResult.
		shareIntent.setPackage(instagramPackage);
		startActivityForResult(Intent.createChooser(shareIntent, "send"),REQUEST_SHARE);
	}
	
	 /**
	  * responseCode is not read, so the labels change whatever result the chooser returns.
	  */
	 @Override
	    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
	        super.onActivityResult(requestCode, responseCode, intent);
	        if (requestCode == REQUEST_SHARE) {
	        	// The shared piece's label turns red; then, if there is a next piece, its label
	        	// turns green.
	        	labels.get(selectedIndex).setBackgroundResource(R.drawable.rectangle_red);
				// With 9 pieces, sharing index 8 shows the toast, and the next check, 9 < 9, is
				// false, so no label turns green.
				if (selectedIndex == bitmaps.size() - 1) {
					Toast.makeText(this, "Uploaded all the photos sucessfully.", Toast.LENGTH_SHORT).show();
				} 
				if (selectedIndex + 1 < bitmaps.size() ) 
					labels.get(selectedIndex + 1).setBackgroundResource(R.drawable.rectangle_green);
	        }
	    }

	/**
	 * Image ids img_1 to img_15 map to codes 1 to 15 and btn_save maps to 16, the same numbers
	 * onGridSelected handles.
	 */
	@Override
	public void onClick(View clickedView) {
		// Every third tap is routed through the ad manager first
		switch (clickedView.getId()) {
		case R.id.btn_back:
			super.onBackPressed();
			break;
		case R.id.img_1:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(1);
            } else {
                onGridSelected(1);
            }
			break;
		case R.id.img_2:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(2);
            } else {
                onGridSelected(2);
            }
			break;
		case R.id.img_3:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(3);
            } else {
                onGridSelected(3);
            }
			break;
		case R.id.img_4:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(4);
            } else {
                onGridSelected(4);
            }
			break;
		case R.id.img_5:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(5);
            } else {
                onGridSelected(5);
            }
			break;
		case R.id.img_6:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(6);
            } else {
                onGridSelected(6);
            }
			break;
		case R.id.img_7:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(7);
            } else {
                onGridSelected(7);
            }
			break;
		case R.id.img_8:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(8);
            } else {
                onGridSelected(8);
            }
			break;
		case R.id.img_9:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(9);
            } else {
                onGridSelected(9);
            }
			break;
		case R.id.img_10:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(10);
            } else {
                onGridSelected(10);
            }
			break;
		case R.id.img_11:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(11);
            } else {
                onGridSelected(11);
            }
			break;
		case R.id.img_12:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(12);
            } else {
                onGridSelected(12);
            }
			break;
		case R.id.img_13:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(13);
            } else {
                onGridSelected(13);
            }
			break;
		case R.id.img_14:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(14);
            } else {
                onGridSelected(14);
            }
			break;
		case R.id.img_15:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(15);
            } else {
                onGridSelected(15);
            }
			break;
		// Saving shares clickCount with the image taps, so a save can be the third counted tap and
		// go to showAd.
		case R.id.btn_save:
            clickCount ++;
            if (clickCount % 3 == 0) {
                adManager.showAd(16);
            } else {
                onGridSelected(16);
            }
			break;
		// Opens the store page for this app's own package, with the same fallback to the web
		// address as the install dialog.
		case R.id.btn_rate:
			try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
			break;
		default:
			break;
		}
	}

    /**
     * The order matters: layoutStub must be found before inflateGridLayout inflates it, and
     * photoCount and bitmaps must be set before the grid views are filled.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_final);
		layoutStub = findViewById(R.id.layout_stub);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_rate).setOnClickListener(this);
        setupAds();
		int width = ((InstaGridMakerApplication)getApplication()).gridColumns;
		int height = ((InstaGridMakerApplication)getApplication()).gridRows;
		// For example, 3 rows and 4 columns give photoCount 12, which inflateGridLayout uses to
		// fill img_1 to img_12.
		photoCount = height * width;
		bitmaps = ImageSplitter.splitImage(((InstaGridMakerApplication)getApplication()).croppedBitmap, width, height);
		// Reverses the order ImageSplitter returned, so index 0, shown in img_1 and saved as "0",
		// is the last piece in the splitter's order.
		Collections.reverse(bitmaps);
		inflateGridLayout();
		
	}
}

/*
 * Lists the app's saved JPEG images and shows them in a grid alongside a native ad.
 * listImagesInFolder scans the Pictures subfolder named after the app-name string resource.
 * onCreate passes the result to AlbumAdapter and keeps it in the static imagePaths. The item click
 * reads that list, stores the tapped path in AppUtils.savedImagePath and opens SharingActivity.
 */
package splash.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elneren.shivaphoto.R;
import com.elneren.shivaphoto.activity.SharingActivity;

import adapter.AlbumAdapter;

import java.io.File;
import java.util.ArrayList;

import splash.Utility.AppUtils;

public class AlbumActivty extends Activity {
    private static ArrayList<String> imagePaths = new ArrayList<String>();
    GridView gridView;
    ArrayList<String> loadedItems;

    private ImageView backButton;

    private AlbumAdapter albumAdapter;

    /**
     * Scans one level only: subfolders are logged but not entered. listFiles gives null when the
     * folder is missing or unreadable, which yields an empty list, and the order is whatever
     * listFiles returns.
     */
    public static ArrayList<String> listImagesInFolder(String folderName) {
        ArrayList<String> files = new ArrayList<>();
        files.clear();

        String path = Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES)
                + "/" + folderName;
        File folder = new File(path);
        File[] listOfFolders = folder.listFiles();

        if (listOfFolders != null) {
            for (int i = 0; i < listOfFolders.length; i++) {
                String keep_path;
                if (listOfFolders[i].isFile()) {
                    keep_path = listOfFolders[i].getPath();
                    System.out.println("File " + listOfFolders[i].getName());

                    // Case-sensitive substring test: photo.jpg and a.jpg.tmp pass, PHOTO.JPG does
                    // not.
                    if(listOfFolders[i].getName().contains(".jpg")) {
                        // keep only files larger than 1 KB
                        // Threshold is 1 * 1024 = 1024 bytes, and the check is strict: a file of
                        // exactly 1024 bytes is left out.
                        if (listOfFolders[i].length() > 1 * 1024) {
                            files.add(keep_path);
                        }
                    }

                } else if (listOfFolders[i].isDirectory()) {
                    System.out.println("Directory " + listOfFolders[i].getName());
                }
            }
        }
        return files;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        AppUtils.showNativeAd(this, (LinearLayout) findViewById(R.id.native_ad_container));
        loadedItems = new ArrayList<String>();

        gridView = (GridView) findViewById(R.id.grv_mycreation);
        backButton = (ImageView) findViewById(R.id.img_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imagePaths.clear();
        // Replaces the static list with the freshly scanned one; the adapter and the click handler
        // both use this list, so grid positions line up with its indexes.
        imagePaths = listImagesInFolder(getResources().getString(R.string.app_name));
        albumAdapter = new AlbumAdapter(this, imagePaths);
        gridView.setAdapter(albumAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent(getApplicationContext(), SharingActivity.class);
                // The path is handed over through the shared AppUtils field, not an intent extra.
                AppUtils.savedImagePath = imagePaths.get(position);

                // CLEAR_TOP finishes any activities above an existing SharingActivity in the task
                // instead of stacking another copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });


    }


}

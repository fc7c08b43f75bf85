/*
 * Recursively scans the public DCIM and Pictures folders for jpg, jpeg and png files and lists
 * their absolute paths in a grid through MyAdapter. When the OK view is tapped it finishes with
 * result code 10 and no intent data.
 */
package com.belvoro.university.takepicture;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.belvoro.university.R;
import com.belvoro.university.adapter.MyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出手机里的图片，选好后以结果码10返回
 */
public class PhotoChoiseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_choise);
        List<String> paths = new ArrayList<String>();
        // DCIM is scanned first, so its images come before those from Pictures. Order within a
        // folder is whatever listFiles returns.
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
        ((GridView) findViewById(R.id.gv_photo_choise)).setAdapter(new MyAdapter(this, paths));
        findViewById(R.id.tv_photo_choise_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(10);
                finish();
            }
        });
    }

    private void findImages(File dir, List<String> paths) {
        // listFiles gives null for a missing or unreadable folder, which is then skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-casing lets the extension test also match names such as IMG_1.JPG.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findImages(file, paths);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}

/*
 * Lists the device types that can be added and starts the reset step. The chosen row's type id and
 * distribution value are passed on as the "deviceTypeID" and "DistributionType" extras.
 */
package com.dormelin.weeye.view.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * First step of adding a device: the user picks its type, and the reset step follows.
 */
public class AddSeriesTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_series_type);
        setTitle(R.string.add_series_title);
        // The names, type ids and distribution arrays are parallel and are indexed by list
        // position, so they need the same order and length; a shorter id array throws on the extra
        // rows.
        int[] typeIds = getResources().getIntArray(R.array.add_series_type_ids);
        int[] distribution = getResources().getIntArray(R.array.add_series_distribution);
        ListView list = findViewById(R.id.lv_device_type);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.add_series_names)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ResetDeviceActivity.class);
            intent.putExtra("deviceTypeID", typeIds[position]);
            intent.putExtra("DistributionType", distribution[position]);
            startActivity(intent);
        });
    }
}

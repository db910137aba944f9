package com.cyderix.cyderix.databinding;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.BR;
import com.cyderix.cyderix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerDialogBindingTest {

    @Test
    public void adapterVariableReachesTheRecycler() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        RecyclerDialogBinding binding = DataBindingUtil.inflate(inflater, R.layout.activity_addon_purchased, null, false);
        RecyclerView recycler = (RecyclerView) ((ViewGroup) binding.getRoot()).getChildAt(0);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        };

        assertTrue(binding.setVariable(BR.adapter, adapter));
        binding.executePendingBindings();

        assertSame(adapter, recycler.getAdapter());
    }
}

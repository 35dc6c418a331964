/*
 * Stand-in for DataDroid's DataActivity (a private extension of DataDroid, not served): a
 * FragmentActivity whose subclasses receive request results through the two callbacks below.
 */
package com.foxykeep.datadroid.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class DataActivity extends FragmentActivity {

    public abstract void onRequestFinishedSuccess(int workerType, Bundle payload);

    public abstract void onRequestFinishedError(int workerType, Bundle payload);
}

/*
 * Connects scroll-to-bottom detection on the records list to ECwra.loadRecord and ignores the
 * counts passed in.
 */
package com.ec.easy.cash.ui;

class RecordLoadMoreListener extends ECwra.onLoadMoreListener {
    final ECwra activity;

    RecordLoadMoreListener(ECwra activity) {
        // The qualified super call supplies the ECwra instance that the inner listener class
        // needs.
        activity.super();
        this.activity = activity;
    }

    @Override
    protected void onLoading(int countItem, int lastItem) {
        activity.loadRecord();
    }
}

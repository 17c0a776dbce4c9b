package com.ralsato.slideshow.main;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final /* synthetic */ class _$$Lambda$EditPhotoActivity$UyYeRuOPIPqMtbePH2lTZ50Ak50 implements View.OnClickListener {
    private final /* synthetic */ TextView f$1;
    private final /* synthetic */ int f$2;
    private final /* synthetic */ View f$3;
    private final /* synthetic */ TextView f$4;
    private final /* synthetic */ int f$5;
    private final /* synthetic */ View f$6;
    private final /* synthetic */ EditPhotoActivity f$0;
    private final /* synthetic */ RecyclerView f$7;

    public /* synthetic */ _$$Lambda$EditPhotoActivity$UyYeRuOPIPqMtbePH2lTZ50Ak50(EditPhotoActivity editPhotoActivity, RecyclerView recyclerView, TextView textView, int i, View view, TextView textView2, int i2, View view2) {
        this.f$0 = editPhotoActivity;
        this.f$7 = recyclerView;
        this.f$1 = textView;
        this.f$2 = i;
        this.f$3 = view;
        this.f$4 = textView2;
        this.f$5 = i2;
        this.f$6 = view2;
    }

    @Override
    public final void onClick(View view) {
        EditPhotoActivity._lambda$UyYeRuOPIPqMtbePH2lTZ50Ak50(this.f$0, this.f$7, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, view);
    }
}

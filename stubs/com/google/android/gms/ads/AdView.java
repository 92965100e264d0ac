// Stand-in for the Mobile Ads library, an ad service, which is not rebuilt: the banner, a plain view that holds the request it was loaded with.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import c.b.b.b.a.d;

public class AdView extends View {

    public d loadedRequest;

    public AdView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public void a(d request) {
        loadedRequest = request;
    }
}

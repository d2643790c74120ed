/*
 * Stand-in for an ad network's ad view, which can't be had here: a solid box of the ad's size that
 * shows no ads. The game shows and hides it like the real one.
 */
package stubs.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
	}
}

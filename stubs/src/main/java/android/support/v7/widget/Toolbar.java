// Stand-in for the support library's Toolbar: a small replacement written for this project, not
// the real library. The framework Toolbar, under the support name the layouts and activities use.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

	public Toolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

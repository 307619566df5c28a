package si.topapp.appbook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Objects;

/** Stand-in for the AppBook launcher icon (not the real library): an ImageView that keeps the icon data it shows. */
public class AppBookIcon extends ImageView {
    private String iconData;
    private String extraData;

    public AppBookIcon(Context context) {
        super(context);
    }

    public AppBookIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppBookIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The stand-in shows one picture either way. */
    public void setFullIcons(boolean fullIcons) {
    }

    /** Returns whether the shown data changed. */
    public boolean update(String iconData, String extraData) {
        boolean changed = !Objects.equals(this.iconData, iconData) || !Objects.equals(this.extraData, extraData);
        this.iconData = iconData;
        this.extraData = extraData;
        return changed;
    }
}

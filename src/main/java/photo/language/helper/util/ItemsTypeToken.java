package photo.language.helper.util;

import android.app.Activity;

import com.raldator.photo_language.bean.ItemsBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Gson type of the photo type list in assets/photo_language.json. */
public class ItemsTypeToken extends TypeToken<List<ItemsBean>> {
    public ItemsTypeToken(Activity activity) {
    }
}

package photo.language.helper.util;

import android.app.Activity;

import com.raldator.photo_language.bean.ItemsBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ItemsTypeToken extends TypeToken<List<ItemsBean>> {
    public ItemsTypeToken(Activity activity) {
    }
}

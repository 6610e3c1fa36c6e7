/*
 * Holds one history row in memory: the rebuilt scan Result, its database id, type, display text,
 * two favourite flags and the stored image both as raw PNG bytes and as a decoded Bitmap.
 * HistoryDao.queryAll calls the package-private constructor with values from a cursor row, and the
 * getters then serve display code.
 */
package app.history;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Date;

import com.google.zxing.Result;

/**
 * 表示扫描历史记录的数据模型类
 * 包含扫描结果、图片、类型、时间戳等信息
 */
public final class HistoryItem {

    // 图片数据(byte数组形式)
    private byte[] imageData;

    // 扫描结果内容(文本形式)
    private String display;

    // 是否已收藏
    private boolean favorited;

    // 扫描结果对象
    private final Result result;

    // 历史记录标题/类型
    private String type;

    // 数据库记录ID
    private int id;

    // 收藏状态(0未收藏，1已收藏)
    private int favorite;

    // 图片Bitmap对象
    private Bitmap image;


    /**
     * The Bitmap is decoded once here from the blob, while the raw bytes are also kept in
     * imageData.
     */
    HistoryItem(Result result,
                int id,
                int favorite,
                String type,
                String display,
                boolean isFavorite,
                byte[] image) {

        this.result = result;
        this.type = type;
        this.display = display;
        this.favorited = isFavorite;
        this.id = id;
        this.favorite = favorite;
        imageData = image;

        // 将byte数组转换为Bitmap
        if (image != null) {
            try {
                // decodeByteArray returns null for bytes it cannot decode, so image can be null
                // even when bytes were given.
                this.image = BitmapFactory.decodeByteArray(image, 0, image.length);
            } catch (Exception e) {
                Log.v("Tahoe", "get qrcode bitmap exception:" + e.getMessage());
            }
        } else {
            this.image = null;
        }
    }



    /**
     * 判断当前项目是否已收藏
     *
     * @return true-已收藏，false-未收藏
     */
    public boolean isFavorited() {
        return favorited;
    }

    /**
     * 获取扫描时间(格式化为MM/dd/yyyy
     * @return 日期字符串
     */
    public String getDate() {
        // With no Result the date falls back to the epoch, Date(0).
        Date d = new Date(0);
        if (result != null) {
            d = new Date(result.getTimestamp());
        }
        // Formatted with the MM/dd/yyyy pattern in the device's default time zone.
        return DateFormat.format("MM/dd/yyyy", d).toString();
    }

    /**
     * 获取用户可见的文本内容
     *
     * @return 显示文本
     */
    public String getDisplay() {
        return display;
    }

    /**
     * 获取收藏状态
     * @return 0未收藏, 1已收藏
     */
    public int getFavorite() {
        return favorite;
    }

    /**
     * 获取数据库ID
     * @return 记录ID
     */
    public int getId() {
        return id;
    }

    /**
     * 获取图片Bitmap对象
     * @return 图片
     */
    public Bitmap getImage() {
        return image;
    }

    /**
     * 获取原始扫描结果对象
     * @return 扫描结果
     */
    public Result getResult() {
        return result;
    }

    /**
     * 获取历史记录类型
     * @return 类型
     */
    public String getType() {
        return type;
    }

    /**
     * 设置收藏状态
     * @param favorited true-已收藏，false-取消收藏
     */
    public void setFavorited(boolean favorited) {
        // favorited and favorite are independent; neither setter updates the other field or the
        // database.
        this.favorited = favorited;
    }


    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

}

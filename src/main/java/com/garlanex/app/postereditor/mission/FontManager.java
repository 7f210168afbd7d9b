/*
 * Keeps one file cache of the raw font store JSON and reads fonts back from it. saveFonts
 * overwrites the file with a response string, and getFonts parses the file into an id-to-font map
 * with the same BaseDataModelV5<FontResultModel> type used when the list was fetched. getAllFonts
 * flattens that map, and getFontFromStorageByFontTag searches it on the io scheduler and reports
 * the match on the main thread. Reads and writes go through getFontsCacheFile, which creates the
 * directory and an empty file when absent.
 */
package com.garlanex.app.postereditor.mission;

import com.common.base.template.bean.Font;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.h5editor.model.FontResultModel;
import com.garlanex.app.postereditor.resource.FontLoader;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.model.BaseDataModelV5;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FontManager {

    //获取缓存文件
    private File getFontsCacheFile() throws IOException {
        //获取缓存目录
        File cacheDir = FontLoader.getFontsDir();
        //先判断缓存目录下的文件夹是否存在
        if (!cacheDir.exists()) {
            //不存在则进行创建
            cacheDir.mkdirs();
        }
        // The file name is fixed, so every instance shares the same cache; creating it empty lets
        // a reader open it before any save.
        File result = new File(cacheDir, "fontsCache");
        if (!result.exists()) {
            result.createNewFile();
        }
        return result;
    }

    private Type getDataType() {
        return new TypeToken<BaseDataModelV5<FontResultModel>>() {
        }.getType();
    }


    /**
     * Returns the cached fonts in the map's iteration order, or an empty list when the cache is
     * missing, empty or unreadable, never null.
     */
    public List<Font> getAllFonts() throws IOException {
        Map<String, Font> allMap = getFonts();
        if (allMap == null || allMap.size() == 0) {
            return new ArrayList<Font>();
        }
        return new ArrayList<Font>(allMap.values());
    }

    /**
     * Reports the cached font whose id equals fontIdNo on the main thread; an unknown id, a read
     * or parse error and a null fontIdNo all end in onFailed.
     */
    public void getFontFromStorageByFontTag(final String fontIdNo, final Callback callback) throws IOException {
        // Observable.just(1) only starts the chain; subscribeOn moves the file read off the
        // calling thread.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new Function<Integer, List<Font>>() {

                    @Override
                    public List<Font> apply(Integer integer) throws Exception {
                        return getAllFonts();
                    }
                })
                .map(new Function<List<Font>, Font>() {

                    @Override
                    public Font apply(List<Font> fonts) throws Exception {
                        for (Font item : fonts) {
                            if (fontIdNo.equals(item.getFontIdNo())) {
                                return item;
                            }
                        }
                        // RxJava 2 turns a null result from map into an error, so an unmatched id
                        // reaches onError and then onFailed.
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Font>() {

                    @Override
                    public void onError(Throwable e) {
                        //分发执行失败的操作
                        callback.onFailed();
                    }

                    @Override
                    public void onNext(Font font) {
                        //分发执行成功的操作
                        if (font != null) {
                            callback.onSuccess(font);
                        } else {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    /**
     * 获取本地缓存的字体信息
     */
    public Map<String, Font> getFonts() {
        // 先取缓存
        try {
            //先获取到文件
            File cacheFile = getFontsCacheFile();
            // The reader is closed in finally whether parsing succeeds or throws; an empty cache
            // file, as created on first access, yields null.
            FileReader reader = new FileReader(cacheFile);
            try {
                BaseDataModelV5<FontResultModel> cacheModel = GsonProvider.getGson().fromJson(reader, getDataType());
                if (cacheModel != null && cacheModel.getData() != null) {
                    return cacheModel.getData().getAll();
                }
            } finally {
                reader.close();
            }

        } catch (JsonIOException e) {
            String msg = "JsonIOException " + e.getMessage();
        } catch (JsonSyntaxException e) {
            String msg = "JsonSyntaxException " + e.getMessage();
        } catch (NullPointerException e) {
            String msg = "NullPointerException " + e.getMessage();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Replaces the cache file's contents with content in 2 KB chunks; an IOException while writing
     * is printed, not rethrown, but one thrown while closing reaches the caller.
     */
    public void saveFonts(String content) throws IOException {
        //这里将内容写入到缓存文件里
        FileOutputStream outputStream = null;
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(content.getBytes());
            //先获取缓存文件
            File cacheFile = getFontsCacheFile();
            outputStream = new FileOutputStream(cacheFile);
            byte[] buffer = new byte[2 * 1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }

    }

    public boolean isAllFontsCached() {
        return false;
    }


    /**
     * Result of getFontFromStorageByFontTag; both methods are called on the main thread.
     */
    public interface Callback {
        void onSuccess(Font font);

        void onFailed();
    }
}

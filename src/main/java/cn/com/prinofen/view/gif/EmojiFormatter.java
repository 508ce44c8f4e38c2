/*
 * Turns emoticon codes inside chat text into inline images, and into OBJECT markup. A single
 * lazily created instance loads the code, frame and resource-name arrays from resources. It then
 * compiles a case-insensitive pattern for classic codes and an alternation for newer codes, and
 * caches loaded drawables through soft references: static newer images per pixel size and code,
 * GIF animations per file path. setEmojiSpans runs the classic pass first and then the newer pass
 * over the same Spannable, while toObjectTags and toObjectTag go the other way and rewrite codes
 * in a plain string as OBJECT tags.
 */
package cn.com.prinofen.view.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.View;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.EmotionLoader;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.AnimationTextView;
import cn.com.fetionyh.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pixel sizes and the context are static and are set by the constructor, so sizeFor and
 * loadGifDrawable depend on getInstance having run first.
 */
public final class EmojiFormatter {

    private final String tag = "EmotionParserV5";

    /** 22dp 表情宽高 */
    private static int sNewPrinofenEmoticonLarge;
    /** 会话表情宽高（dimen 资源） */
    private static int sNewPrinofenEmoticon;
    /** 14dp 表情宽高 */
    private static int sClassicEmoticonLarge;
    /** 动态表情宽高（88dp） */
    private static int sDynamicEmoticon;
    private static EmojiFormatter sInstance;
    /** 最新动态表情 */
    public Map<String, String> dynamicEmotions = null;
    /** GIF图缓存 */
    private static HashMap<String, SoftReference<GifDrawable>> cacheMap = new HashMap<String, SoftReference<GifDrawable>>();
    /** 缓存,最新表情 */
    private static HashMap<Integer, HashMap<String, SoftReference<Drawable>>> sNewCacheMap = new HashMap<Integer, HashMap<String, SoftReference<Drawable>>>();
    /** 表情帧数组 */
    private final String[] sNewPrinofenEmoticonArray;
    /** 老表情帧数组 */
    private final String[] sOldPrinofenEmoticonArray;
    /** 新表情代码数组 */
    private final String[] sNewEmoticonArray;
    /** 老表情代码数组 */
    private final String[] sOldEmoticonArray;
    /** 资源名数组 */
    private final String[] sNewPrinofenExpressionArray;
    /** 资源名数组的copy */
    private final String[] sNewPrinofenExpressionArrayCopy;
    /**
     * Static and set from the first instance; the static helpers sizeFor and loadGifDrawable read
     * it.
     */
    private static Context sContext;
    /** Match新表情正则表达式 */
    private Pattern mNewPattern;
    /** Match老表情正则表达式 */
    private Pattern mOldPattern;
    /** 判断新表情 */
    private ArrayList<String> mNewCodeList;

    /**
     * The order of steps matters: sContext is assigned before reloadDynamicEmotions reads it, and
     * the code arrays are loaded before the two pattern builders iterate over them.
     */
    private EmojiFormatter(Context aContext) {
        sContext = aContext;
        float size = 22.0f;
        sNewPrinofenEmoticonLarge = (int) NetworkUtils.dpToPx(aContext, size);
        sNewPrinofenEmoticon = sContext.getResources().getDimensionPixelSize(
                R.dimen.conversion_cont_express_size);
        size = 14.0f;
        sClassicEmoticonLarge = (int) NetworkUtils.dpToPx(aContext, size);
        size = 88.0f;
        sDynamicEmoticon = (int) NetworkUtils.dpToPx(aContext, size);

        sNewPrinofenEmoticonArray = sContext.getResources().getStringArray(
                R.array.new_fetionexpression_frame_array);
        sOldPrinofenEmoticonArray = sContext.getResources().getStringArray(
                R.array.classic_fetionexpression_frame_array);
        sNewEmoticonArray = sContext.getResources().getStringArray(
                R.array.new_fetionexpression_code_array);
        sOldEmoticonArray = sContext.getResources().getStringArray(
                R.array.classic_fetionexpression_code_array);
        sNewPrinofenExpressionArray = sContext.getResources().getStringArray(
                R.array.new_fetionexpression_array);
        sNewPrinofenExpressionArrayCopy = sContext.getResources().getStringArray(
                R.array.new_fetionexpression_array);
        reloadDynamicEmotions();
        buildOldPattern();
        buildNewPattern();
    }

    /**
     * Later calls return the first instance and ignore their argument, so the context and the
     * pixel sizes come from the first caller.
     */
    public static EmojiFormatter getInstance(Context aContext) {
        if (sInstance == null) {
            sInstance = new EmojiFormatter(aContext);
        }
        return sInstance;
    }

    /**
     * 生成旧表情表达式（字母不区分大小写）
     */
    private void buildOldPattern() {
        // Each classic code becomes one alternative in which every ASCII letter is a two-letter
        // class, so "/Ab" compiles as "/[aA][bB]" and matches any letter case.
        StringBuilder sb = new StringBuilder();
        int length;
        char c;// 字符
        int num;// ASCII码
        for (String pattern : sOldEmoticonArray) {
            // A literal "|" inside a code is escaped before the separators are added, so the "|"
            // appended after each code acts as the alternation.
            pattern = pattern.replace("|", "\\|");
            length = pattern.length();
            for (int i = 0; i < length; i++) {
                num = pattern.charAt(i);
                if ('a' <= num && num <= 'z') {
                    c = (char) num;
                    sb.append('[').append(c).append((char) (c - 'a' + 'A'))
                            .append(']');
                } else if ('A' <= num && num <= 'Z') {
                    c = (char) num;
                    sb.append('[').append(c).append((char) (c - 'A' + 'a'))
                            .append(']');
                } else {
                    sb.append((char) num);
                }
            }
            sb.append('|');
        }
        // Drops the trailing "|" left by the last code; with no codes the builder stays empty.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String oldPattern = sb.toString();
        // These metacharacters are escaped only after the letter classes were built; "[" and "]"
        // are left alone so the classes keep working, and the backslashes added before "|" are not
        // doubled.
        oldPattern = oldPattern.replace(")", "\\)");
        oldPattern = oldPattern.replace("(", "\\(");
        oldPattern = oldPattern.replace("^", "\\^");
        oldPattern = oldPattern.replace("$", "\\$");
        oldPattern = oldPattern.replace("*", "\\*");
        oldPattern = oldPattern.replace("?", "\\?");
        oldPattern = oldPattern.replace("{", "\\{");
        oldPattern = oldPattern.replace("}", "\\}");
        oldPattern = oldPattern.replace("+", "\\+");
        mOldPattern = Pattern.compile(oldPattern);
    }

    /**
     * 生成新表情正则表达式
     */
    private void buildNewPattern() {
        StringBuilder sb = new StringBuilder();
        // mNewCodeList keeps the codes in array order, so its indexes line up with
        // sNewPrinofenExpressionArray in toObjectTags.
        mNewCodeList = new ArrayList<String>();
        for (String val : sNewEmoticonArray) {
            mNewCodeList.add(val);
            sb.append(val).append("|");
        }
        // The codes go into the pattern as they are, joined by "|".
        sb.deleteCharAt(sb.length() - 1);

        String newPat = sb.toString();

        mNewPattern = Pattern.compile(newPat);
    }

    /**
     * 重新读取动态表情
     */
    public final void reloadDynamicEmotions() {
        dynamicEmotions = EmotionLoader.loadDynamicEmotions(sContext);
    }

    /**
     * 判断匹配到的内容是否属于网址<br>
     * 如http://
     * 
     * @param url
     * @param cmp
     * @param start
     * @return
     */
    private static boolean isInUrl(Spannable url, String cmp, int start) {
        String emoji = null;
        if ((start > "http".length() - 1) && cmp.equals(":/")) {
            emoji = url.subSequence(start - "http".length(), start).toString();
            if (emoji.toLowerCase().equals("http")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 旧表情，匹配完成后再处理新表情
     * 
     * @param content
     * @param view
     * @param emoticonSize 0 小、1 中、2 大
     */
    public final void setEmojiSpans(Spannable content, View view, int emoticonSize) {
        // Classic spans go on first. The newer pass afterwards sets its own spans without looking
        // at these, so text matched by both passes gets both spans.
        Matcher oldMatcher = mOldPattern.matcher(content);
        while (oldMatcher.find()) {
            int start = oldMatcher.start();
            int end = oldMatcher.end();
            String cmp = content.subSequence(start, end).toString();
            // Skipping a match leaves the matcher after it, so the rest of the text is still
            // scanned.
            if (isInUrl(content, cmp, start)) {
                continue;
            }
            // Returns null when the matched text is not an exact entry of the code array, for
            // example when its letter case differs from the entry; then no span is set.
            Drawable classicEmoticon = loadClassicDrawable(cmp, emoticonSize);
            if (classicEmoticon != null) {
                ImageSpan span = null;
                // Sizes 1 and 2 use ImageSpan's default bottom alignment and size 0 aligns to the
                // baseline. Any other size has already thrown from sizeFor once a code is found.
                if ((emoticonSize == 1)
                        || (emoticonSize == 2)) {
                    span = new ImageSpan(classicEmoticon);
                } else if (emoticonSize == 0) {
                    span = new ImageSpan(classicEmoticon, ImageSpan.ALIGN_BASELINE);
                }
                content.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        applyNewEmojiSpans(content, emoticonSize);
        return;
    }

    /**
     * 生成旧表情span，仅大号表情
     * 
     * @param content
     * @return
     */
    public final Drawable applyClassicSpan(Spannable content) {
        // The whole string must be exactly one classic code, which is drawn at size 2 (22dp) with
        // the span over the full text. When the text is not a code, null is returned and content
        // is left unchanged.
        Drawable oldDrawable = loadClassicDrawable(content.toString(),
                2);
        if (oldDrawable != null) {
            ImageSpan span = null;
            span = new ImageSpan(oldDrawable);
            content.setSpan(span, 0, content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return oldDrawable;
    }

    private void applyNewEmojiSpans(Spannable content, int emoticonSize) {
        // Match新表情正则表达式
        Matcher newMatcher = mNewPattern.matcher(content);

        int start = 0;
        int end = 0;
        // 一直找下一个想匹配的，然后进行替换
        while (newMatcher.find()) {
            start = newMatcher.start();
            end = newMatcher.end();
            String cmp = content.subSequence(start, end).toString();
            if (isInUrl(content, cmp, start)) {
                continue;
            }

            Drawable drawable = loadNewDrawable(cmp, emoticonSize);
            if (drawable != null) {
                ImageSpan span;
                // Size 1 uses the default constructor and the other sizes pass ALIGN_BOTTOM, which
                // is also ImageSpan's default, so every size gets bottom alignment here.
                if (emoticonSize == 1) {
                    span = new ImageSpan(drawable);
                } else {
                    span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                }
                content.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 生成最新表情直接显示span，仅大号表情
     * 
     * @param content
     * @return
     */
    public final Drawable applyNewSpan(Spannable content) {
        // Follows the same contract as applyClassicSpan, but checks the newer codes and goes
        // through the size cache.
        Drawable drawable = loadNewDrawable(content.toString(),
                2);
        if (drawable != null) {
            ImageSpan span = null;
            span = new ImageSpan(drawable);
            content.setSpan(span, 0, content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return drawable;
    }

    /**
     * 载入最新表情drawable，按尺寸缓存<br>
     * 
     * @param cmp
     * @param emoticonSize
     */
    private Drawable loadNewDrawable(String cmp, int emoticonSize) {
        int resourceId = 0;
        Drawable drawable = null;
        // Linear search: resourceId ends at the code's position, or at the code array length when
        // nothing matches. Codes and asset names pair by position, so that index picks the asset
        // from the frame array.
        while ((resourceId < sNewEmoticonArray.length)
                && !sNewEmoticonArray[resourceId].equals(cmp)) {
            resourceId++;
        }
        if (!(resourceId >= sNewPrinofenEmoticonArray.length)) {
            int size = sizeFor(emoticonSize, false);
            String resName = sNewPrinofenEmoticonArray[resourceId];
            try {
                // A cache hit needs the size map, the code entry and a referent that is still
                // alive. A reference cleared by the garbage collector falls through to reloading
                // from assets.
                if (!(sNewCacheMap.get(size) == null)
                        && !(sNewCacheMap.get(size).get(cmp) == null)
                        && !(sNewCacheMap.get(size).get(cmp).get() == null)) {
                    drawable = sNewCacheMap.get(size).get(cmp).get();
                } else {
                    // resName is an asset path. A missing asset throws IOException, which is
                    // caught below and leaves the result null.
                    InputStream in = sContext.getAssets().open(resName);
                    try {
                        drawable = Drawable.createFromStream(in, "");
                    } finally {
                        in.close();
                    }
                    // Bounds are set before caching, so a cached drawable already has the size of
                    // its key.
                    drawable.setBounds(0, 0, size, size);
                    if (sNewCacheMap.get(size) == null || sNewCacheMap.get(size).get(cmp) == null
                            || sNewCacheMap.get(size).get(cmp).get() == null) {
                        if (sNewCacheMap.get(size) == null) {
                            sNewCacheMap.put(size, new HashMap<String, SoftReference<Drawable>>());
                        }
                        if (sNewCacheMap.get(size).get(cmp) == null
                                || sNewCacheMap.get(size).get(cmp).get() == null) {
                            sNewCacheMap.get(size).put(cmp, new SoftReference<Drawable>(drawable));
                        }
                    }
                }
            } catch (IOException e) {
                if (PrinofenLog.enabled) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    /**
     * 载入传统表情drawable<br>
     * 
     * @param cmp
     * @param emoticonSize
     */
    private Drawable loadClassicDrawable(String cmp, int emoticonSize) {
        // Classic drawables are not cached, so each call opens and decodes the asset again.
        int resourceId = 0;
        Drawable drawable = null;
        while ((resourceId < sOldEmoticonArray.length)
                && !sOldEmoticonArray[resourceId].equals(cmp)) {
            resourceId++;
        }
        if (resourceId >= sOldEmoticonArray.length) {
            return drawable;
        }

        // Classic images use the same size table as the newer ones; with size 1 this gives the
        // conversation dimen.
        int size = sizeFor(emoticonSize, false);
        
        String resName = sOldPrinofenEmoticonArray[resourceId];
        try {
            InputStream in = sContext.getAssets().open(resName);
            try {
                drawable = Drawable.createFromStream(in, "");
            } finally {
                in.close();
            }
            drawable.setBounds(0, 0, size, size);
        } catch (IOException e) {
            if (PrinofenLog.enabled) {
                e.printStackTrace();
            }
        }

        return drawable;
    }

    /**
     * Maps 0 to 14dp and 2 to 22dp. Size 1 maps to the conversation dimen, or to 88dp when gif is
     * true, and any other value throws IllegalArgumentException.
     */
    private static int sizeFor(int emoticonSize, boolean gif) {
        switch (emoticonSize) {
            case 0 :
                return sClassicEmoticonLarge;// 14dp
            case 1 :
                // When Build.MODEL contains this model string, static size-1 images use a fixed
                // 20dp, which is computed on each call rather than stored.
                if (!gif && Build.MODEL.contains("HUAWEI P6")) {
                    return (int) NetworkUtils.dpToPx(sContext, 20f);
                } else if (gif) {
                    return sDynamicEmoticon;
                } else {
                    return sNewPrinofenEmoticon;
                }
            case 2 :
                return sNewPrinofenEmoticonLarge;// 22dp
            default :
                throw new IllegalArgumentException();
        }
    }

    /**
     * 载入最新动态表情<br>
     * 动态表情包含静态和GIF动态表情
     * 
     * @param content
     * @param type
     * @param gifTextView
     * @return
     */
    public final Drawable loadDynamicSpan(Spannable content, int type,
            AnimationTextView gifTextView) {
        // Works like applyNewSpan but for dynamic codes. Type 1 needs a non-null view to get a
        // GIF, and type 2 never yields a drawable.
        Drawable drawable = loadDynamicDrawable(content.toString(), type,
                gifTextView);
        if (drawable != null) {
            ImageSpan span = null;
            span = new ImageSpan(drawable);
            content.setSpan(span, 0, content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return drawable;
    }

    /**
     * 载入最新动态表情drawable<br>
     * 
     * @param code
     * @param type
     * @param animTextView
     */
    private Drawable loadDynamicDrawable(String code, int type,
            AnimationTextView animTextView) {
        Drawable drawable = null;
        // Codes missing from dynamicEmotions, as well as type 2 and unknown types, return null.
        if (dynamicEmotions.containsKey(code)) {
            switch (type) {
                case 2 :
                    break;
                case 1 :
                    // Type 1 is animated: ".gif" is appended to the path, and the decoded
                    // GifDrawable is bound to the view.
                    String value = dynamicEmotions.get(code) + ".gif";
                    drawable = loadGifDrawable(value, code, animTextView, type);
                    return drawable;
                case 0 :
                    // Type 0 reads a ".png" file from the file system rather than from assets, and
                    // sizeFor(0, true) makes it 14dp. A missing file is caught as IOException and
                    // null is returned.
                    value = dynamicEmotions.get(code) + ".png";
                    try {
                        drawable = Drawable.createFromStream(new FileInputStream(value), "");
                        int size = sizeFor(type, true);
                        drawable.setBounds(0, 0, size, size);
                        return drawable;
                    } catch (IOException e) {
                        if (PrinofenLog.enabled) {
                            PrinofenLog.debug("EmotionParserV5",
                                    "EmotionParserV5-mothod:addDynamicSmiley has exception:"
                                            + e.getMessage());
                        }
                    }
                    break;
                default :
                    break;
            }
        }
        return drawable;
    }

    /**
     * 载入GIF动态表情<br>
     * GifDrawable对象生成后会与TextView绑定，并按文件路径缓存在cacheMap中
     * 
     * @param gifFilePath
     * @param code
     * @param gifTextView
     * @param emoticonSize
     * @return
     */
    private static Drawable loadGifDrawable(String gifFilePath, String code,
            AnimationTextView gifTextView, int emoticonSize) {
        Drawable gifDrawable = null;
        // Without a view there is nothing to bind the animation to, so null is returned.
        if (gifTextView != null) {
            try {
                // This gives 88dp when called with type 1, which is how loadDynamicDrawable calls
                // it.
                int size = sizeFor(emoticonSize, true);
                SoftReference<GifDrawable> reference = cacheMap.get(gifFilePath);
                if ((reference != null)) {
                    // A cached animation is rebound to the new view and returned with its existing
                    // bounds; only a cleared reference leads to decoding again.
                    gifDrawable = reference.get();
                    if (!(gifDrawable == null) && !(gifTextView == null)) {
                        ((GifDrawable) gifDrawable).bindView(gifTextView);
                        gifTextView.seGifDrawable((GifDrawable) gifDrawable);
                        return gifDrawable;
                    }
                }
                gifDrawable = new GifDrawable(sContext, code, gifFilePath);
                if (gifTextView != null) {
                    ((GifDrawable) gifDrawable).bindView(gifTextView);
                    gifTextView.seGifDrawable((GifDrawable) gifDrawable);
                }
                gifDrawable.setBounds(0, 0, size, size);
                cacheMap.put(gifFilePath, new SoftReference<GifDrawable>((GifDrawable) gifDrawable));
            } catch (Exception ex) {
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug("EmotionParserV5", "getGifDrawable emotioncode:" + code
                            + " has exception:" + ex.getMessage());
                }
            }
        }
        return gifDrawable;
    }

    /**
     * Empties the bitmap list of each GifDrawable still held, but keeps the map entries
     * themselves.
     */
    public static void clearGifCache() {
        for (Map.Entry<String, SoftReference<GifDrawable>> entity : cacheMap.entrySet()) {
            SoftReference<GifDrawable> reference = entity.getValue();
            if (reference.get() != null)
                reference.get().getBitmaps().clear();
        }
    }

    /**
     * 可能有 /PCDM_050 这种，从"/"开始逐字符向后判断是不是表情，
     * 是表情则替换为OBJECT标签；没有替换时返回null
     * 
     * @param content
     * @return
     */
    public final String toObjectTags(String content) {
        // Scans from slash to slash. Starting at each "/", temp grows one character at a time
        // until it equals a newer code, which finds the shortest code starting there. For example,
        // in "/ab hi" with code "/ab", "/" and "/a" miss and "/ab" hits with index 3.
        String result = null;
        int emotionReplaceStart = content.indexOf("/");
        int contentLength = content.length();
        StringBuffer sb = new StringBuffer(content);
        int index = 0;
        int nextIndex;
        // The loop ends when there is no further "/" (nextIndex is -1) or when the scan has
        // reached the end of the text.
        for (; emotionReplaceStart >= 0 && index < contentLength; emotionReplaceStart = nextIndex) {
            if (emotionReplaceStart + 1 >= contentLength) {
                index = contentLength;
            } else {
                index = emotionReplaceStart + 1;
            }
            // 先取得"/"开头的一个字符
            String temp = content.substring(emotionReplaceStart, index);
            nextIndex = content.indexOf("/", emotionReplaceStart + 1);
            int expressionLocation;
            while (true) {
                expressionLocation = mNewCodeList.indexOf(temp);
                if (expressionLocation >= 0) {
                    break;
                }
                index++;
                // Once the candidate grows past the next "/", the current slash cannot start a
                // code, so matching restarts at that slash with a one-character candidate.
                if (nextIndex > emotionReplaceStart && index > nextIndex) {
                    // 已越过下一个"/"，从它重新开始匹配
                    if (nextIndex + 1 >= contentLength) {
                        index = contentLength;
                    } else {
                        index = nextIndex + 1;
                    }
                    int followingIndex = content.indexOf("/", nextIndex + 1);
                    temp = content.substring(nextIndex, index);
                    emotionReplaceStart = nextIndex;
                    nextIndex = followingIndex;
                    continue;
                }
                // Running past the end without a match leaves index above contentLength. That
                // skips the replacement below and ends the outer loop.
                if (index > contentLength) {
                    break;
                }
                temp = content.substring(emotionReplaceStart, index);
            }
            if (index <= contentLength) {
                String code;
                // Tries one extra character so that a code extending a shorter one wins, for
                // example "/abc" over "/ab". The check is skipped when that character would be the
                // next "/", and only one extra character is tried.
                if (index < contentLength && (index + 1 <= nextIndex || nextIndex < 0)) {
                    // 再多读一个字符，看是否是更长的表情
                    code = content.substring(emotionReplaceStart, index + 1);
                    if (mNewCodeList.indexOf(code) >= 0) {
                        expressionLocation = mNewCodeList.indexOf(code);
                        index++;
                    } else {
                        code = temp;
                    }
                } else {
                    code = temp;
                }
                // expressionLocation is an index into mNewCodeList, whose positions line up with
                // sNewPrinofenExpressionArray. The bound check covers a resource array that is
                // shorter than the code array.
                if (expressionLocation >= 0
                        && expressionLocation < sNewPrinofenExpressionArray.length) {
                    // The ID comes from the resource name, which is uppercased, cut after its last
                    // "/", and stripped of a leading "PC" and a trailing ".GIF". So
                    // "emo/pc050.gif" becomes "050".
                    String expressionCode = sNewPrinofenExpressionArray[expressionLocation]
                            .toUpperCase();
                    int exprssionCodeBeginIndex = expressionCode
                            .lastIndexOf("/");
                    int expressionCodeEndIndex = expressionCode.length();
                    expressionCode = expressionCode.substring(
                            exprssionCodeBeginIndex + 1,
                            expressionCodeEndIndex);
                    if (expressionCode.startsWith("PC")) {
                        int pcIndex = expressionCode.indexOf("PC");
                        expressionCode = expressionCode.substring(pcIndex
                                + 2, expressionCode.length());
                    }
                    if (expressionCode.endsWith(".GIF")) {
                        int gifTagIndex = expressionCode.lastIndexOf(".GIF");
                        expressionCode = expressionCode.substring(0,
                                gifTagIndex);
                    }
                    String src = code.subSequence(0, code.length())
                            .toString();
                    // NAME is the code without its leading "/" and the body is the code itself.
                    // For "/ab" this gives <OBJECT TYPE="CE" NAME="ab" ID="050">/ab</OBJECT>.
                    String path = "<OBJECT TYPE=\"CE\" NAME=\""
                            + code.substring(1) + "\" ID=\""
                            + expressionCode + "\">" + src + "</OBJECT>";
                    // sb and content hold the same text after every replacement, so indexes taken
                    // from content stay valid in sb.
                    result = sb.replace(emotionReplaceStart, index, path)
                            .toString();
                    contentLength = result.length();
                    // The next "/" has moved by the number of characters the tag added, so
                    // nextIndex is shifted to keep pointing at it in the new content.
                    if (nextIndex > 0) {
                        nextIndex = nextIndex + (path.length() - code.length());
                        content = result;
                    } else {
                        content = result;
                    }
                }
            }
        }
        // Null means that no code was replaced.
        return result;
    }

    public final String toObjectTag(String content) {
        String ret = null;
        // A string that is one whole dynamic emotion code becomes a single tag built from its
        // dynamicEmotions path; any other string goes through toObjectTags.
        boolean isContains = EmotionLoader.containsPattern(content, sContext);
        if (isContains) {
            String resName = null;
            String expressionCode = dynamicEmotions.get(content);
            // 获得资源名
            int exprssionCodeBeginIndex = expressionCode.lastIndexOf("/");
            int expressionCodeEndIndex = expressionCode.length();
            resName = expressionCode.substring(exprssionCodeBeginIndex + 1,
                    expressionCodeEndIndex);
            if (resName.startsWith("PC")) {
                resName = resName.substring(resName.indexOf("PC") + 2,
                        resName.length());
            }
            if (resName.endsWith(".GIF")) {
                resName = resName.substring(0, resName.lastIndexOf(".GIF"));
            }
            String src = content.subSequence(0, content.length()).toString();
            String path = "<OBJECT TYPE=\"CE\" NAME=\"" + content.substring(1)
                    + "\" ID=\"" + resName + "\">" + src + "</OBJECT>";
            ret = path;
        } else {
            ret = toObjectTags(content);
        }
        // When nothing was replaced, the input itself is returned instead.
        if (ret == null || ret.equals("")) {
            ret = content;
        }
        return ret;
    }

}

/*
 * Keeps a static, index-addressed registry of drawable patterns. Its slots hold Images, image file
 * names, or Vector containers whose items are file names, Images or further Vectors. Initial must
 * run before anything else, since every other method uses the component, toolkit and registry it
 * sets. File names become Images only when LoadAllPatFiles walks the registry recursively, swaps
 * each name for a toolkit Image in place and waits on a MediaTracker. The Create methods grab
 * pixels or apply an image filter, build a new Image, wait for it through LoadNewImage and store
 * it via RegisterPatObject. PatPut and CenterPut then draw entries fetched by GetImage.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.ReplicateScaleFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * イメージの拡張処理
 */
public final class SPat2
{

    /**
     * 作成し、読み込んだパターンデータの配列
     */
    private static Vector m_vecImages;
    /**
     * デフォルトのコンポーネント
     */
    private static Component m_cmpDefault;
    /**
     * Codebase
     */
    private static URL m_urlCodeBase;
    /**
     * デフォルトのツールキット
     */
    private static Toolkit m_tktDefault;
    
    /**
     * デフォルトコンストラクタ
     */
    private SPat2()
    {
        // インスタンスは生成させない
    }

    /**
     * 指定したパターン番号のベクターに、指定した名前のファイルを追加する。
     * 
     * パターンデータの配列内にベクターが登録されていない場合も 失敗して-1を返す。
     * 
     * 正常に終了した場合は、追加したファイルがベクター内でのインデックス番号を 返す。
     * 
     * @param patIndex
     *            対象とするパターンデータ
     * @param file
     *            新規に追加するイメージファイル名
     */
    public static int AddFile(int patIndex, String file)
    {
        // The target must be a registered container, for example one made by CreatePats. A
        // patIndex out of range, or one naming a single Image or file name, fails with -1. The
        // added name stays a String until LoadAllPatFiles replaces it with an Image.
        Vector v;

        // 指定のインデックス番号の範囲外であればエラー
        if ((patIndex < 0) || (patIndex >= m_vecImages.size()))
            return -1;

        // ベクターでない場合もエラー
        if (!(m_vecImages.elementAt(patIndex) instanceof Vector))
            return -1;

        // ベクターへ新規ファイルの登録
        v = (Vector) m_vecImages.elementAt(patIndex);
        v.addElement(file);
        // The new item is always last, so its index is the size minus one. For example, a
        // container that held 2 items returns 2.
        return v.size() - 1;
    }

    /**
     * 指定したパターン番号のベクターに、指定したイメージを追加する。
     * 
     * 失敗すると-1を返す。
     * 
     * 正常に終了した場合は、追加したイメージがベクター内でのインデックス番号を 返す。
     * 
     * @param patIndex
     * @param img
     */
    public static int AddImage(int patIndex, Image img)
    {
        // Same checks as AddFile. The Image is stored as given, and a later LoadAllPatFiles pass
        // leaves it alone because that pass only converts String items.
        Vector v;

        // 変数チェックエラー
        if ((patIndex < 0) || (patIndex >= m_vecImages.size()))
            return -1;
        // 登録しようとしているデータ(ベクター)が配列内に登録されておらずエラー
        if (!(m_vecImages.elementAt(patIndex) instanceof Vector))
            return -1;
        v = (Vector) m_vecImages.elementAt(patIndex);
        v.addElement(img);

        // 正常に登録されたイメージのインデックス番号を返す
        return v.size() - 1;
    }

    /**
     * ベクター内のファイル名をImageに置き換えてメディアトラッカーへ登録する
     * 
     * @param tracker
     * @param v
     * @param url
     * @throws MalformedURLException
     */
    private static void AddImagesToMediaTracker(MediaTracker tracker, Vector v, URL url)
            throws MalformedURLException
    {
        // Only String items are converted. Image items are neither changed nor tracked again, and
        // Vector items are descended into, so containers nested at any depth get loaded. Every
        // image is tracked under ID 0, so one waitForAll covers them all.
        Image img;
        URL imgurl;
        String name;
        
        for (int i = 0; i < v.size(); i++)
        {
            if (v.elementAt(i) instanceof String)
            {
                // ファイル名型の時はString型として取り出す
                name = (String) v.elementAt(i);
                try
                {
                    // ローカルパスであるとしてURLを求める
                    if(url == null)
                    {
                    		// Without a base URL, the name is looked up as a class resource
                    		// relative to the default component's class.
                    		imgurl = m_cmpDefault.getClass().getResource(name);
                    		img = m_tktDefault.getImage(imgurl);
                    }
                    else
                    {
                        // With a base URL, a relative name is resolved against it. If the result
                        // cannot be parsed, the walk ends there and LoadAllPatFiles returns false.
                        // Items converted before that point keep their Image.
                        imgurl  = new URL(url, name);
                        // URLからイメージを求める
                        img = m_tktDefault.getImage(imgurl);
                    }
                    
                    // 組み替え後の型を設定
                    v.setElementAt(img, i);
                    // イメージトラッカーへイメージの読み込み状態を追加
                    tracker.addImage(img, 0);
                }
                catch (MalformedURLException exception)
                {
                    throw exception;
                }
            }
            else if (v.elementAt(i) instanceof Vector)
            {
                // ベクターの場合は再帰呼び出しでさらにデータを追加する
                AddImagesToMediaTracker(tracker, (Vector) v.elementAt(i), url);
            }
        }
    }

    /**
     * 指定したパターン番号を中心として貼付ける
     * 
     * @param g
     * @param x
     * @param y
     * @param patIndex
     */
    public static void CenterPut(Graphics g, int x, int y, int patIndex)
    {
        Image img;

        // Only a single-Image slot can be drawn here. A container or a not-yet-loaded file name
        // gives null, and nothing is drawn.
        img = GetImage(patIndex);
        if (img == null)
            return;

        // Centers on (x, y) by moving the top-left corner back by half the size. For example, a
        // 32x16 image at (100, 50) is drawn from (84, 42).
        g.drawImage(img, x - img.getWidth(m_cmpDefault) / 2, y - img.getHeight(m_cmpDefault) / 2,
                m_cmpDefault);
    }

    /**
     * 指定したベクター番号の指定イメージを中心として貼付ける
     * 
     * @param g
     * @param x
     * @param y
     * @param patIndex
     * @param imageIndex
     */
    public static void CenterPut(Graphics g, int x, int y, int patIndex, int imageIndex)
    {
        Image img;

        // Draws one item of a container slot, chosen by imageIndex. Any invalid index, or a
        // non-Image item, draws nothing.
        img = GetImage(patIndex, imageIndex);
        if (img == null)
            return;

        g.drawImage(img, x - img.getWidth(m_cmpDefault) / 2, y - img.getHeight(m_cmpDefault) / 2,
                m_cmpDefault);
    }

    /**
     * 指定したパターン番号を中心として貼付ける
     * 
     * @param g
     * @param p
     * @param patIndex
     */
    public static void CenterPut(Graphics g, Point p, int patIndex)
    {
        CenterPut(g, p.x, p.y, patIndex);
    }

    /**
     * 指定したベクター番号の指定イメージを中心として貼付ける
     * 
     * @param g
     * @param p
     * @param patIndex
     * @param imageIndex
     */
    public static void CenterPut(Graphics g, Point p, int patIndex, int imageIndex)
    {
        CenterPut(g, p.x, p.y, patIndex, imageIndex);
    }

    /**
     * すべてのパターンデータを消去する
     */
    public static void ClearAllPat()
    {
        // Replaces the registry with an empty one, which makes every index handed out earlier
        // invalid. The component, toolkit and base URL set by Initial are kept.
        m_vecImages = new Vector();
    }

    /**
     * 与えられたイメージの色を変化させたものを生成して返す。
     * 
     * 新しい赤はrr/gr/br、緑はrg/gg/bg、青はrb/gb/bbを元のRGB値に掛けて求める。
     * 
     * 各係数は256に対する原色の割合を設定する (256なら元の値のまま、0なら寄与しない)
     * 
     * @param img
     * @param rr
     * @param gr
     * @param br
     * @param rg
     * @param gg
     * @param bg
     * @param rb
     * @param gb
     * @param bb
     */
    public static Image CreateColorChangedImage(Image img, int rr, int gr, int br, int rg, int gg,
            int bg, int rb, int gb, int bb)
    {
        // ピクセルを読み込む
        int width = img.getWidth(m_cmpDefault);
        int height = img.getHeight(m_cmpDefault);
        // getWidth and getHeight give -1 while the size is still unknown, so an image that has not
        // finished loading yields null.
        if ((width < 0) || (height < 0))
            return null;

        // パターンの縦横サイズ分の配列を作成
        int[] pixels = new int[width*height];

        // パターンをピクセルデータとして読み込む
        PixelGrabber pg;
        // The grabber writes ARGB ints row by row with a scan width equal to the image width, so
        // pixel (x, y) lands at x + y * width.
        pg = new PixelGrabber(img, 0, 0, width, height, pixels, 0, width);
        pg.startGrabbing();
        try
        {
            // grabPixels blocks until the grab ends. A failed or aborted grab, or an interrupt,
            // returns null.
            if (!pg.grabPixels())
                return null;
        }
        catch (InterruptedException e)
        {
            return null;
        }

        int i;
        int red, green, blue, alpha;
        int newred, newgreen, newblue;
        // Alpha passes through untouched; only the three color channels are mixed.
        for (i = 0; i < width * height; i++)
        {
            // 色の値を取り出す
            alpha = (pixels[i] >> 24) & 0x000000FF;
            red = (pixels[i] >> 16) & 0x000000FF;
            green = (pixels[i] >> 8) & 0x000000FF;
            blue = pixels[i] & 0x000000FF;

            // 新しい値を設定
            newred = (red * rr + green * gr + blue * br) / 256;
            // Each new channel, red included, is a weighted sum of the old channels divided by
            // 256, so a coefficient of 256 means a factor of 1. For example, r=200, g=100, b=0
            // with rr=256, gr=128, br=0 gives (51200 + 12800) / 256 = 250 for red.
            newgreen = (red * rg + green * gg + blue * bg) / 256;
            newblue = (red * rb + green * gb + blue * bb) / 256;

            // はみだしチェック
            if (newred < 0)
                newred = 0;
            // Negative coefficients, or weights summing above 256, can push a channel outside
            // 0..255, so it is clamped. For example, rr=gr=256 on r=200, g=100 gives 300, which is
            // cut to 255.
            if (newred > 255)
                newred = 255;
            if (newgreen < 0)
                newgreen = 0;
            if (newgreen > 255)
                newgreen = 255;
            if (newblue < 0)
                newblue = 0;
            // Clamping must come before repacking: a value over 255 or below 0 would spill into
            // the neighbouring channel's bits when shifted and ORed.
            if (newblue > 255)
                newblue = 255;
            
            // 新しいRGBを設定する
            pixels[i] = (alpha << 24) | (newred << 16) | (newgreen << 8) | newblue;
        }

        // パターンを設定する
        Image newimg = m_cmpDefault.createImage(new MemoryImageSource(width, height, pixels, 0,
                width));

        // パターンを読み込み可能にする
        return LoadNewImage(newimg);
    }

    /**
     * 指定したインデックス番号のベクターに登録された画像をベースに 色を変化させて別のベクターに登録する
     * 
     * CreateColorChangedImageのベクター版
     * 
     * @param patIndex
     * @param rr
     * @param gr
     * @param br
     * @param rg
     * @param gg
     * @param bg
     * @param rb
     * @param gb
     * @param bb
     * @return
     */
    public static int CreateColorChangedPatsFromPats(int patIndex, int rr, int gr, int br, int rg,
            int gg, int bg, int rb, int gb, int bb)
    {
        // A patnum of -1 makes RegisterPatObject append the new container instead of overwriting a
        // slot.
        return CreateColorChangedPatsFromPats(patIndex, rr, gr, br, rg, gg, bg, rb, gb, bb, -1);
    }

    /**
     * 指定したインデックス番号のベクターに登録された画像をベースに 色を変化させて別のベクターに登録する
     * 
     * CreateColorChangedImageのベクター版
     * 
     * @param patIndex
     * @param rr
     * @param gr
     * @param br
     * @param rg
     * @param gg
     * @param bg
     * @param rb
     * @param gb
     * @param bb
     * @param patnum
     * @return
     */
    public static int CreateColorChangedPatsFromPats(int patIndex, int rr, int gr, int br, int rg,
            int gg, int bg, int rb, int gb, int bb, int patnum)
    {
        Vector v, newv;
        Image img, newimg;

        // インデックス番号が範囲外ならエラー
        if ((patIndex < 0) || (patIndex >= m_vecImages.size()))
            return -1;

        // ベクター以外が登録されていたらエラー
        if (!(m_vecImages.elementAt(patIndex) instanceof Vector))
            return -1;

        // 呼び出し元のベクターに登録されたデータでループ
        v = (Vector) m_vecImages.elementAt(patIndex);
        // The result mirrors the source index for index. Any item that is not an Image, such as a
        // file name not yet loaded, becomes null, so item i of the result still matches item i of
        // the source. A failed color change is also stored as null.
        newv = new Vector();
        for (int i = 0; i < v.size(); i++)
        {
            // 登録されているのが画像以外の場合
            if (!(v.elementAt(i) instanceof Image))
            {
                // nullを登録
                newv.addElement(null);
                continue;
            }

            // 元の画像を取り出す
            img = (Image) v.elementAt(i);
            if (img == null)
            {
                newv.addElement(null);
                continue;
            }

            // イメージを変更させる
            newimg = SPat2.CreateColorChangedImage(img, rr, gr, br, rg, gg, bg, rb, gb, bb);

            // 変形したイメージを登録
            newv.addElement(newimg);
        }

        // 色を変えたイメージの一覧をベクターとして登録
        return SPat2.RegisterPatObject(newv, patnum);
    }

    /**
     * 指定したイメージに指定したフィルターを掛けて新しい イメージを作成する。イメージはメディアトラッカーに登録されるので直接貼り
     * 付け可能。
     * 
     * 作業されたイメージを返す
     * 
     * @param img
     * @param filter
     */
    public static Image CreateFilteredImage(Image img, ImageFilter filter)
    {
        // 指定したフィルタをかける
        Image newimg = m_cmpDefault.createImage(new FilteredImageSource(img.getSource(), filter));

        // newimgを読み込み可能にする
        return LoadNewImage(newimg);
    }

    /**
     * 指定したパターンに指定したフィルタを掛けて新しい パターンを作成する
     * 
     * @param patIndex
     * @param filter
     */
    public static int CreateFilteredPat(int patIndex, ImageFilter filter)
    {
        Image img;

        // Only a single-Image slot can be filtered; a container or a file name slot returns -1.
        img = GetImage(patIndex);
        if (img == null)
            return -1;

        return CreateFilteredPat(img, filter);
    }

    /**
     * 指定したパターンに指定したフィルタを掛けて新しい パターンを作成する
     * 
     * @param img
     * @param filter
     */
    public static int CreateFilteredPat(Image img, ImageFilter filter)
    {
        Image newimg;

        // LoadNewImage has already waited for the filtered Image to be produced before it is
        // appended to the registry.
        newimg = CreateFilteredImage(img, filter);
        // Null here means the wait inside LoadNewImage was interrupted.
        if (newimg == null)
            return -1;

        return RegisterPatObject(newimg, -1);
    }

    /**
     * 指定したファイル名からパターンデータを作る
     * 
     * @param file
     */
    public static int CreatePatFromFile(String file)
    {
        // The slot holds only the name. GetImage returns null for it until LoadAllPatFiles has
        // replaced it with an Image.
        return RegisterPatObject(file, -1);
    }

    /**
     * 指定されたイメージからパターンを作る
     * 
     * @param img
     * @return
     */
    public static int CreatePatFromImage(Image img)
    {
        return CreatePatFromImage(img, -1);
    }

    /**
     * 指定されたイメージからパターンを作る
     * 
     * @param img
     * @return
     */
    public static int CreatePatFromImage(Image img, int patnum)
    {
        // A negative patnum appends. An existing slot number overwrites that slot. A number at or
        // past the registry size changes nothing and returns -1.
        return RegisterPatObject(img, patnum);
    }

    /**
     * パターンコンテナを作成して登録する
     * 
     * @return
     */
    public static int CreatePats()
    {
        return CreatePats(-1);
    }

    /**
     * パターンコンテナを作成して登録する
     * 
     * @return
     */
    public static int CreatePats(int patnum)
    {
        // Creates an empty container to be filled with AddFile or AddImage. Its registry index is
        // the patIndex those methods expect.
        Vector v = new Vector();

        return RegisterPatObject(v, patnum);
    }

    /**
     * 指定のイメージから指定角度で回転したイメージを生成して返す
     * 
     * 角度は0-255の範囲(0-359度相当),拡張領域があるので 同じ角度で回しての差分と取ることは不可
     * 
     * @param img
     * @param angle
     */
    public static Image CreateRotatedImage(Image img, int angle)
    {
        boolean adjustflag;
        double cos, sin;
        int i, x, y, cx, cy, nx, ny, minx, maxx, miny, maxy, width, height, sx, sy, newwidth,
                newheight;
        int[] rx, ry, pixels, newpixels;

        // 256で余り計算
        angle &= 0xFF;

        // The angle has just been reduced to 0..255, with 256 steps per full turn, so 64 is a
        // quarter turn and -64 becomes 192. A zero angle returns the very same Image, not a copy.
        if (angle == 0)
            return img;

        // 調整をするかの判定
        // 90度単位の角度でなければ調整を有効にする
        adjustflag = true;
        // Multiples of 64 are exact quarter turns that map pixels one to one, so the gap-filling
        // second write is switched off for them.
        if ((angle & 0x3F) == 0)
            adjustflag = false;

        // 高さと幅の取得
        width = img.getWidth(m_cmpDefault);
        height = img.getHeight(m_cmpDefault);
        // A size of -1 means the image is not loaded yet, so null is returned.
        if ((width < 0) || (height < 0))
            return null;

        // 方向ベクター作成
        cos = Math.cos(angle * Math.PI / 128);
        // One angle step is pi/128 radians, about 1.4 degrees. For example, angle 32 gives pi/4,
        // which is 45 degrees.
        sin = Math.sin(angle * Math.PI / 128);

        // 中心座標決定
        cx = width / 2;
        // Rotation is about (width / 2, height / 2), truncated to whole pixels.
        cy = height / 2;

        // 四隅のピクセル座標を設定
        rx = new int[4];
        ry = new int[4];
        // 左上
        rx[0] = 0;
        ry[0] = 0;
        // 左下
        rx[1] = 0;
        ry[1] = height - 1;
        // 右上
        rx[2] = width - 1;
        ry[2] = 0;
        // 右下
        rx[3] = width - 1;
        ry[3] = height - 1;

        // 画像をはみ出さずに回転させるために四隅のピクセル移動量を確認する
        minx = cx;
        // The bounding box starts as the single center point and grows to take in each rotated
        // corner.
        maxx = cx;
        miny = cy;
        maxy = cy;
        for (i = 0; i < 4; i++)
        {
            // 四隅の座標を中心の周りに回転させる
            rx[i] -= cx;
            ry[i] -= cy;
            // Rotates the corner's offset from the center (x cos - y sin, x sin + y cos), rounds
            // it to the nearest pixel and adds the center back.
            nx = (int) Math.rint(((rx[i] * cos) - (ry[i] * sin))) + cx;
            ny = (int) Math.rint((rx[i] * sin) + (ry[i] * cos)) + cy;

            // 最大最小値を決定する
            if (nx < minx)
                minx = nx;
            if (nx > maxx)
                maxx = nx;
            if (ny < miny)
                miny = ny;
            if (ny > maxy)
                maxy = ny;
        }

        // 回転後の画像の原点を求める
        sx = minx;
        sy = miny;

        // 回転後の新しい幅と高さを決定
        // １ピクセルだけ広げて回転後の画像がはみ出さない
        // ようにする
        newwidth = (maxx - minx) + 1;
        // The +1 turns the inclusive min..max span into a pixel count. For example, a 4x2 image
        // turned by 64 has corners spanning x 2..3 and y -1..2, which gives a 2x4 result with
        // origin (sx, sy) = (2, -1).
        newheight = (maxy - miny) + 1;

        // ピクセルを読み込む
        pixels = new int[width * height];

        // パターンをピクセルデータとして読み込む
        PixelGrabber pg;
        pg = new PixelGrabber(img, 0, 0, width, height, pixels, 0, width);
        pg.startGrabbing();
        try
        {
            if (!pg.grabPixels())
                return null;
        }
        catch (InterruptedException e)
        {
            return null;
        }

        // 回転後の画像を生成し領域を透明で初期化する
        newpixels = new int[newwidth * newheight];
        // Every target pixel starts as 0, fully transparent, so places no source pixel reaches
        // stay see-through.
        for (y = 0; y < newheight; y++)
            for (x = 0; x < newwidth; x++)
                newpixels[x + (y * newwidth)] = 0x00000000;

        // 回転後の画像を構築
        for (y = 0; y < height; y++)
            for (x = 0; x < width; x++)
            {
                // Each source pixel is pushed forward to its rotated, rounded position using the
                // same formula as for the corners.
                int pixel = pixels[x + (width * y)];
                nx = (int) Math.rint((x - cx) * cos - ((y - cy) * sin)) + cx;
                ny = (int) Math.rint((x - cx) * sin + ((y - cy) * cos)) + cy;
                // The target is shifted by the box origin (sx, sy) to get an array index, and
                // anything outside the box is dropped.
                if ((nx >= sx) && (ny >= sy) && (nx < sx + newwidth) && (ny < sy + newheight))
                    newpixels[(nx - sx) + ((ny - sy) * newwidth)] = pixel;

                // 隙間ができないよう右隣のピクセルにも書き込む
                nx++;
                // With forward mapping at other angles, rounding can send two source pixels to one
                // target and leave holes. To cover them, the pixel is also copied one step to the
                // right, still kept inside the box.
                if (adjustflag && (nx >= sx) && (ny >= sy) && (nx < sx + newwidth)
                        && (ny < sy + newheight))
                    newpixels[(nx - sx) + ((ny - sy) * newwidth)] = pixel;
            }

        // パターンを設定する
        Image newimg = m_cmpDefault.createImage(new MemoryImageSource(newwidth, newheight,
                newpixels, 0, newwidth));

        // パターンを読み込み可能にする
        return LoadNewImage(newimg);
    }

    /**
     * 指定したパターンからそのパターンを 回転させたパターンを生成して返す
     * 
     * @param patIndex
     * @param angle
     * @return
     */
    public static int CreateRotatedPat(int patIndex, int angle)
    {
        Image img;

        img = GetImage(patIndex);
        if (img == null)
            return -1;

        return CreateRotatedPat(img, angle);
    }

    /**
     * 指定したイメージからそのイメージを 回転させたパターンを生成して返す
     * 
     * @param img
     * @param angle
     * @return
     */
    public static int CreateRotatedPat(Image img, int angle)
    {
        Image newimg;

        newimg = CreateRotatedImage(img, angle);
        if (newimg == null)
            return -1;

        // The rotated image is appended, and its new registry index is returned.
        return RegisterPatObject(newimg, -1);
    }

    /**
     * 指定したパターンから回転したパターン群を作成して ベクターとして登録してそのインデックス値を返す
     * 
     * @param patIndex
     * @param start
     * @param end
     * @param step
     * @return
     */
    public static int CreateRotatedPats(int patIndex, int start, int end, int step)
    {
        return CreateRotatedPats(patIndex, start, end, step, -1);
    }

    /**
     * Looks up a single-Image slot and builds a container of its rotations. Returns -1 when
     * patIndex does not name a single Image.
     */
    public static int CreateRotatedPats(int patIndex, int start, int end, int step, int patnum)
    {
        Image img;

        img = GetImage(patIndex);
        if (img == null)
            return -1;

        return CreateRotatedPats(img, start, end, step, patnum);
    }

    /**
     * 指定したイメージからstartからendまでstep刻みで回転したパターン群を作成して ベクターとして登録してそのインデックス値を返す
     * 
     * @param img
     * @param start
     * @param end
     * @param step
     * @return
     */
    public static int CreateRotatedPats(Image img, int start, int end, int step)
    {
        return CreateRotatedPats(img, start, end, step, -1);
    }

    /**
     * 指定したイメージからstartからendまでstep刻みで回転したパターン群を作成して ベクターとして登録してそのインデックス値を返す
     * 
     * @param img
     * @param start
     * @param end
     * @param step
     * @return
     */
    public static int CreateRotatedPats(Image img, int start, int end, int step, int patnum)
    {
        Image newimg;
        Vector v;
        int angle;

        // ベクター作成
        v = new Vector();
        // Angles run from start to end inclusive, so when start <= end, step must be positive for
        // the loop to end. For example, 0, 192, 64 gives four items at 0, 90, 180 and 270 degrees,
        // at indexes 0..3. Angles wrap mod 256, an angle of 0 stores the source Image itself, and
        // a failed rotation is stored as null.
        for (angle = start; angle <= end; angle += step)
        {
            // 回転イメージを作成
            newimg = SPat2.CreateRotatedImage(img, angle);

            // ベクターに追加
            v.addElement(newimg);
        }

        // ベクターを登録してインデックスを返す
        return RegisterPatObject(v, patnum);
    }

    /**
     * 指定したイメージの指定色を１色だけY方向にグラデーションさせた 画像を生成する
     * 
     * @param img
     * @param c
     * @param top
     * @param bottom
     */
    public static Image CreateYGradationImage(Image img, Color c, Color top, Color bottom)
    {
        // Wraps the single color in one-element arrays and defers to the multi-color version.
        return CreateYGradationsImage(img, 1, new Color[] {c}, new Color[] {top}, new Color[] {bottom});
    }

    /**
     * 指定したイメージの指定色を複数色Y方向にグラデーションさせた 画像を生成する
     * 
     * @param img
     * @param c
     * @param top
     * @param bottom
     */
    public static Image CreateYGradationsImage(Image img, int colorCount, Color[] c, Color[] top,
            Color[] bottom)
    {
        int width, height;

        // イメージを配列化する
        // パターンの縦横サイズ分の配列を作成
        width = img.getWidth(m_cmpDefault);
        height = img.getHeight(m_cmpDefault);
        // The array is sized straight from the reported width and height, which are only valid
        // once the image has loaded.
        int[] pixels = new int[width * height];

        // ピクセルデータを読み込む
        PixelGrabber pg;
        pg = new PixelGrabber(img, 0, 0, width, height, pixels, 0, width);
        pg.startGrabbing();
        try
        {
            if (!pg.grabPixels())
                return null;
        }
        catch (InterruptedException e)
        {
            return null;
        }

        // x,yのループを作る
        int x, y;
        int pixel;
        Color gradation;
        // colorCount must not exceed the lengths of c, top and bottom, since each is indexed up to
        // colorCount - 1.
        int[] grad = new int[colorCount];
        for (y = 0; y < height; y++)
        {
            // 横の１ラインの色を決定,色指定判定用配列を設定する
            for(int i=0;i<colorCount;i++)
            {
	            // Each row's color is a linear blend weighted by distance from the top and bottom.
	            // Row 0 is exactly top. With height 4, top red 0 and bottom red 255, row 2 gets
	            // (0*2 + 255*2) / 4 = 127, and the last row reaches only 191, one step short of
	            // bottom.
	            gradation = new Color((top[i].getRed() * (height - y) + bottom[i].getRed() * y)
	                    / height, (top[i].getGreen() * (height - y) + bottom[i].getGreen() * y)
	                    / height, (top[i].getBlue() * (height - y) + bottom[i].getBlue() * y) / height);
	            // grad[i] holds the opaque ARGB of the i-th blend for this row, computed once per
	            // row rather than once per pixel.
	            grad[i]=gradation.getRGB();
            }
            
            // 横の１ラインに対して色指定をする
            for (x = 0; x < width; x++)
            {
                pixel = pixels[(width * y) + x];
                
                // 指定色に一致すればグラデーション色に置き換える
                for(int i=0;i<colorCount;i++)
                {
                    // Matching compares the whole ARGB int, and Color.getRGB includes alpha, so a
                    // pixel must equal the key color including its alpha. Pixels that match no key
                    // keep their value. When several keys match, the first wins because of the
                    // break.
                    if (pixel == c[i].getRGB())
                    {
                    		pixels[(width * y) + x] = grad[i];
                    		break;
                    }	
                }	
            }

        }

        // パターンを設定する
        Image newimg = m_cmpDefault.createImage(new MemoryImageSource(width, height, pixels, 0,
                width));

        // パターンを読み込み可能にする
        return LoadNewImage(newimg);
    }

    /**
     * 指定したイメージを指定した倍率(256で等倍)で拡大・縮小して返す
     * 
     * @param zoomx
     * @param zoomy
     */
    public static Image CreateZoomImage(Image img, int zoomx, int zoomy)
    {
        // Scale factors are in 1/256 units, so a 40-pixel-wide image with zoomx 384 becomes 40 *
        // 384 / 256 = 60 wide. ReplicateScaleFilter repeats or drops pixels and does no smoothing.
        return CreateFilteredImage(img, new ReplicateScaleFilter(img.getWidth(m_cmpDefault)
                * zoomx / 256, img.getHeight(m_cmpDefault) * zoomy / 256));
    }

    /**
     * 指定したパターンを指定した倍率で拡大・縮小したパターンを 生成して返す
     * 
     * @param zoom
     */
    public static int CreateZoomPat(int patIndex, int zoom)
    {
        // The same factor is used for both axes.
        return CreateZoomPat(patIndex, zoom, zoom);
    }

    public static int CreateZoomPat(int patIndex, int zoomx, int zoomy)
    {
        Image img;

        // Only a single-Image slot can be zoomed; other slots return -1.
        img = GetImage(patIndex);
        if (img == null)
            return -1;

        return CreateZoomPat(img, zoomx, zoomy);
    }

    /**
     * 指定したイメージを指定した倍率で拡大・縮小したパターンを 生成して返す
     * 
     * @param img
     * @param zoom
     * @return
     */
    public static int CreateZoomPat(Image img, int zoom)
    {
        return CreateZoomPat(img, zoom, zoom);
    }

    public static int CreateZoomPat(Image img, int zoomx, int zoomy)
    {
        Image newimg;

        newimg = CreateZoomImage(img, zoomx, zoomy);
        // Null comes from an interrupted wait in LoadNewImage.
        if (newimg == null)
            return -1;

        return RegisterPatObject(newimg, -1);
    }

    /**
     * 指定したインデックス番号のベクターに登録された画像をベースに 大きさを変化させて別のベクターに登録する
     * 
     * CreateZoomPatのベクター版
     * 
     * @param patIndex
     * @param zoomx
     * @param zoomy
     * @return
     */
    public static int CreateZoomPatsFromPats(int patIndex, int zoomx, int zoomy)
    {
        return CreateZoomPatsFromPats(patIndex, zoomx, zoomy, -1);
    }

    /**
     * 指定したインデックス番号のベクターに登録された画像をベースに 大きさを変化させて別のベクターに登録する
     * 
     * CreateZoomPatのベクター版
     * 
     * @param patIndex
     * @param zoomx
     * @param zoomy
     * @param patnum
     * @return
     */
    public static int CreateZoomPatsFromPats(int patIndex, int zoomx, int zoomy, int patnum)
    {
        Vector v, newv;
        Image img, newimg;

        // インデックス番号が範囲外ならエラー
        if ((patIndex < 0) || (patIndex >= m_vecImages.size()))
            return -1;

        // ベクター以外が登録されていたらエラー
        if (!(m_vecImages.elementAt(patIndex) instanceof Vector))
            return -1;

        // 呼び出し元のベクターに登録されたデータでループ
        v = (Vector) m_vecImages.elementAt(patIndex);
        // Same index-for-index layout as the color-changing container version. Non-Image items
        // become null in the result.
        newv = new Vector();
        for (int i = 0; i < v.size(); i++)
        {
            // 登録されているのが画像以外の場合
            if (!(v.elementAt(i) instanceof Image))
            {
                // nullを登録
                newv.addElement(null);
                continue;
            }

            // 元の画像を取り出す
            img = (Image) v.elementAt(i);
            if (img == null)
            {
                newv.addElement(null);
                continue;
            }

            // イメージを拡大・縮小させる
            newimg = SPat2.CreateZoomImage(img, zoomx, zoomy);

            // 変形したイメージを登録
            newv.addElement(newimg);
        }

        // 拡大・縮小したイメージの一覧をベクターとして登録
        return SPat2.RegisterPatObject(newv, patnum);
    }

    /**
     * 指定したパターン番号の高さを取得する
     * 
     * @return
     */
    public static int GetHeight(int patIndex)
    {
        Image img;

        // Returns -1 for slots that are not single Images, and also, through getHeight, while the
        // image size is still unknown.
        img = GetImage(patIndex);
        if (img == null)
            return -1;

        return img.getHeight(m_cmpDefault);
    }

    /**
     * 
     * 指定したパターンを取り出す
     * 
     * @param patIndex
     * @return
     */
    public static Image GetImage(int patIndex)
    {
        // 指定のインデックス番号の範囲外であればエラー
        if ((patIndex < 0) || (patIndex >= m_vecImages.size()))
            return null;

        // イメージではない場合もエラー
        if (!(m_vecImages.elementAt(patIndex) instanceof Image))
            return null;

        return (Image) m_vecImages.elementAt(patIndex);
    }

    /**
     * 指定したパターンの指定イメージを取り出す
     * 
     * @param patIndex
     * @param imageIndex
     * @return
     */
    public static Image GetImage(int patIndex, int imageIndex)
    {
        Vector v;

        // 指定のインデックス番号の範囲外であればエラー
        if ((patIndex < 0) || (patIndex >= m_vecImages.size()))
            return null;

        // ベクターでない場合もエラー
        if (!(m_vecImages.elementAt(patIndex) instanceof Vector))
            return null;

        // ベクターでも指定の番号が範囲外ならエラー
        v = (Vector) m_vecImages.elementAt(patIndex);
        // Looks up an item inside a container. An out-of-range index, a file name or a null item
        // all give null.
        if ((imageIndex < 0) || (imageIndex >= v.size()))
            return null;

        // インデックス番号が指定の番号のイメージがイメージでない場合もエラー
        if (!(v.elementAt(imageIndex) instanceof Image))
            return null;

        return (Image) v.elementAt(imageIndex);
    }

    /**
     * 指定イメージのピクセルを配列形式に読み込んで返す
     * 
     * @param img
     * @return
     */
    public static int[] GetPixelsFromImage(Image img)
    {
        // イメージを配列化する
        // パターンの縦横サイズ分の配列を作成
        int width = img.getWidth(m_cmpDefault);
        int height = img.getHeight(m_cmpDefault);
        // Builds a row-major ARGB array with pixel (x, y) at x + y * width. Returns null if the
        // grab fails or is interrupted.
        int[] pixels = new int[width * height];

        // ピクセルデータを読み込む
        PixelGrabber pg;
        pg = new PixelGrabber(img, 0, 0, width, height, pixels, 0, width);
        pg.startGrabbing();
        try
        {
            if (!pg.grabPixels())
                return null;
        }
        catch (InterruptedException e)
        {
            return null;
        }

        return pixels;
    }

    /**
     * 指定したパターンがベクターの場合はベクターの大きさを返す
     * 
     * @param patIndex
     * @return
     */
    public static int GetVectorSize(int patIndex)
    {
        // 指定のインデックス番号の範囲外であればエラー
        if ((patIndex < 0) || (patIndex >= m_vecImages.size()))
            return -1;

        // ベクターでない場合もエラー
        if (!(m_vecImages.elementAt(patIndex) instanceof Vector))
            return -1;

        // -1 marks a slot that is not a container, which keeps it apart from an empty container,
        // whose size is 0.
        return ((Vector) m_vecImages.elementAt(patIndex)).size();
    }

    /**
     * 指定したパターン番号の幅を取得する
     * 
     * @return
     */
    public static int GetWidth(int patIndex)
    {
        Image img;

        // Same result rules as GetHeight: -1 for non-Image slots or an unknown width.
        img = GetImage(patIndex);
        if (img == null)
            return -1;

        return img.getWidth(m_cmpDefault);
    }

    /**
     * デフォルトコンポーネントとコードベースの設定を行う
     * 
     * @param applet
     */
    public static void Initial(Applet applet)
    {
        URL base;
        // If getCodeBase throws, the base becomes null and LoadAllPatFiles then resolves names as
        // class resources.
        try
        {
            // コードベースの取得
            base = applet.getCodeBase();
        }
        catch (Exception e)
        {
            // アプリケーション動作の可能性
            base=null;
        }

        Initial(applet, base);
    }

    /**
     * デフォルトコンポーネントとコードベースの設定を行う
     * 
     * @param component
     */
    public static void Initial(Component component, URL base)
    {
        // Sets all shared state at once. It must run before any other method, because they all
        // dereference these fields.
        m_vecImages = new Vector();
        m_cmpDefault = component;
        m_urlCodeBase = base;
        // This toolkit is what AddImagesToMediaTracker uses to turn file URLs into Images.
        m_tktDefault = component.getToolkit();
        ClearAllPat();
    }

    /**
     * すべてのパターンファイルを読み取る
     * 
     * @return
     */
    public static boolean LoadAllPatFiles()
    {
        // Uses the base URL stored by Initial, which may be null.
        return LoadAllPatFiles(m_urlCodeBase);
    }

    /**
     * すべてのパターンファイルを読み取る
     * 
     * @return
     */
    public static boolean LoadAllPatFiles(URL url)
    {
        try
        {
            // One tracker covers the whole registry. waitForAll blocks until every tracked image
            // has finished loading or failed.
            MediaTracker tracker = new MediaTracker(m_cmpDefault);
            AddImagesToMediaTracker(tracker, m_vecImages, url);
            tracker.waitForAll();
        }
        catch (MalformedURLException e)
        {
            // A malformed URL stops the walk part way through; names visited before it are already
            // Images.
            return false;
        }
        catch (InterruptedException e)
        {
            return false;
        }
        return true;
    }

    /**
     * 与えられたイメージをメディアトラッカーに登録して読み込む
     * 可能にする作業だけをする
     * 
     * @return
     */
    public static Image LoadNewImage(Image img)
    {
        // 与えられたイメージをMediatrackerに登録して読み込み可能にする
        MediaTracker tracker = new MediaTracker(m_cmpDefault);
        // AWT images are produced asynchronously, so waiting on the tracker makes the size and
        // pixels ready before a caller draws or grabs them.
        tracker.addImage(img, 0);
        
        // 読み込み待機
        try
        {
            tracker.waitForAll();
            return  img;
        }
        catch (InterruptedException e)
        {
            // Every Create method treats this null as a failure.
            return null;
        }
    }

    /**
     * 指定したインデックス番号のパターンオブジェクトを貼付ける
     * 
     * @param g
     * @param x
     * @param y
     * @param patIndex
     */
    public static void PatPut(Graphics g, int x, int y, int patIndex)
    {
        Image img;

        img = GetImage(patIndex);
        if (img == null)
            return;

        // (x, y) is the top-left corner, and the default component serves as the image observer.
        g.drawImage(img, x, y, m_cmpDefault);
    }

    /**
     * 指定したインデックス番号のパターンオブジェクトの指定イメージを貼付ける
     * 
     * @param g
     * @param x
     * @param y
     * @param patIndex
     * @param imageIndex
     */
    public static void PatPut(Graphics g, int x, int y, int patIndex, int imageIndex)
    {
        Image img;

        // Draws one container item; invalid indexes draw nothing.
        img = GetImage(patIndex, imageIndex);
        if (img == null)
            return;

        g.drawImage(img, x, y, m_cmpDefault);
    }

    /**
     * 指定したインデックス番号のパターンオブジェクトを貼付ける
     * 
     * @param g
     * @param p
     * @param patIndex
     */
    public static void PatPut(Graphics g, Point p, int patIndex)
    {
        PatPut(g, p.x, p.y, patIndex);
    }

    /**
     * 指定したインデックス番号のパターンオブジェクトの指定イメージを貼付ける
     * 
     * @param g
     * @param p
     * @param patIndex
     * @param imageIndex
     */
    public static void PatPut(Graphics g, Point p, int patIndex, int imageIndex)
    {
        PatPut(g, p.x, p.y, patIndex, imageIndex);
    }

    /**
     * パターンオブジェクトを登録してそのインデックスを返す
     * 
     * @param obj
     */
    public static int RegisterPatObject(Object obj, int patnum)
    {

        // The sign and size of patnum pick the mode. A negative value appends; an existing index
        // overwrites whatever was there, container or not; anything from the current size upward
        // fails. With 3 slots, -1 returns 3, 1 returns 1, and 3 returns -1.
        if (patnum < 0)
        {
            // 番号指定がない場合は末尾に追加する
            m_vecImages.addElement(obj);
            return (m_vecImages.size() - 1);
        }
        else if ((patnum >= 0) && (patnum < m_vecImages.size()))
        {
            // 範囲内の番号指定ならその位置を置き換える
            m_vecImages.setElementAt(obj, patnum);
            return patnum;
        }

        // 範囲外の番号指定は失敗
        return -1;
    }

}

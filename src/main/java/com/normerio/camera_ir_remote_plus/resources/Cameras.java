/*
 * Builds the infrared shutter signal for every Brand except None and tracks which brand is
 * selected. The constructor loads the title arrays and registers each signal through add or
 * addWithoutTrash. Both turn a carrier frequency and a timing list into a TransmitInfo, via a
 * PatternConverter and the PatternAdapter for the given transmitter type. The selected brand lives
 * in a SharedEnum, and its TransmitInfo is cached in currentCameraSetting and looked up lazily, so
 * setCurrentCameraSetting updates both together.
 */
package com.normerio.camera_ir_remote_plus.resources;

import android.content.res.Resources;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedEnum;
import com.normerio.camera_ir_remote_plus.utils.concrete.Converter;
import com.normerio.camera_ir_remote_plus.utils.concrete.InfraRedDetector;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.eldatro.infrared.log.LogToAir;
import com.eldatro.infrared.patterns.PatternAdapter;
import com.eldatro.infrared.patterns.PatternConverter;
import com.eldatro.infrared.patterns.PatternType;
import com.eldatro.infrared.transmit.TransmitInfo;
import com.eldatro.infrared.transmit.TransmitterType;

import java.util.HashMap;
import java.util.Map;

public class Cameras extends LogObject {
    /**
     * Indexed by Brand ordinal minus one, because None has no title, so its order must follow the
     * Brand enum after None.
     */
    private final String[] cameras_titles;
    /**
     * Indexed directly by LG_Type ordinal, with no offset, unlike cameras_titles.
     */
    private final String[] lg_types_titles;

    /**
     * Must be created before the add calls below, since each of them uses it to produce a
     * TransmitInfo.
     */
    private final PatternAdapter patternAdapter;

    /**
     * One TransmitInfo per registered brand; None has no entry, so looking it up yields null.
     */
    private Map<Brand, TransmitInfo> cameras = new HashMap<Brand, TransmitInfo>();
    /**
     * Holds cameras.get of the selected brand; it is null until first requested or set.
     */
    private TransmitInfo currentCameraSetting = null;
    /**
     * The selected brand, built with the preferences_camera_brand string id and None as its
     * initial value.
     */
    private SharedEnum<Brand> currentCameraBrand = new SharedEnum<Brand>(R.string.preferences_camera_brand, Brand.None);

    public Cameras(Resources res, TransmitterType transmitterType) {
        super("Cameras");
        cameras_titles = res.getStringArray(R.array.cameras_titles);
        lg_types_titles = res.getStringArray(R.array.phone_lg_type_titles);

        // TAG comes from the LogObject base, which the super call set up with "Cameras".
        LogToAir logger = new LogToAir(TAG);
        patternAdapter = new PatternAdapter(logger, transmitterType);

        // Brands added with add pass fractional timings as doubles, and they are always read as
        // Cycles.
        add(Cameras.Brand.Nikon, 39000,
                170, 278.5, 33.5,
                88, 181.5, 748,
                15.5, 92.0, 128.5,
                245, 239, 1286.5,
                133, 150);

        add(Cameras.Brand.Nikon_V2, 39600,
                208, 760.5, 39.0,
                118, 152.0, 269.0,
                13.5, 1275.5, 157.0,
                709.5, 239.5, 67.0,
                101.0, 218, 214);

        // Brands added with addWithoutTrash give int timings that are used as they stand, and the
        // caller picks the PatternType.
        addWithoutTrash(Cameras.Brand.Nikon_V3, 38400, new int[]{76, 1067, 15, 61, 15, 138, 15, 7}, PatternType.Cycles);

        addWithoutTrash(Cameras.Brand.CanonRC, 33000, new int[]{16, 240, 16, 6}, PatternType.Cycles);
        add(Cameras.Brand.CanonRC_5, 34568, 186, 259, 47.5, 743, 152, 320.5, 13.5);
        add(Cameras.Brand.CanonRC_5_V2, 33168, 186, 259, 47.5, 743, 152, 288.5, 13.5);
        add(Cameras.Brand.CanonRC_6, 33768, 177.5, 346, 39.0);
        add(Cameras.Brand.CanonRC_6_V2, 34368, 177.5, 314, 39.0);

        // The CanonRC_7 lists are Intervals, not Cycles. The _V2 list repeats 5250, 555, 7143, 555
        // once more after the first five values.
        addWithoutTrash(Cameras.Brand.CanonRC_7, 33000, new int[] {555, 5250, 555, 7143, 555}, PatternType.Intervals);

        addWithoutTrash(Cameras.Brand.CanonRC_7_V2, 33000, new int[]{555, 5250, 555, 7143, 555, 5250, 555, 7143, 555}, PatternType.Intervals);

        add(Cameras.Brand.Fuji, 38200,
                342.5, 312.5, 42.0,
                119.0, 155.0, 232.0, 16.5, 72.5, 129.5,
                206.5, 242.5, 47.0,
                104.0, 160.0, 217.0,
                42.5, 78.5, 155.5,
                191.5, 247.5, 53.0,
                109.0, 166.0, 222.0, 27.5, 83.5, 140.5,
                217.5, 253.5, 79.0,
                115.0, 171.0, 228.0,
                32.5, 89.5, 166.5,
                202.5, 258.5, 64.0,
                120.0, 177.0, 233.0, 38.5, 94.5, 151.5,
                207.5, 13.0, 69.0,
                126.0, 203.0, 239.0,
                43.5, 100.5, 177.5,
                213.5, 39.0, 75.0,
                152.0, 188.0, 265.0,
                49.5, 126.5, 162.5,
                239.5, 24.0, 80.0,
                137.0, 970.5, 412.0,
                86.5, 111.5, 257);

        add(Cameras.Brand.Minolta, 38800,
                242.5, 262.5, 40.0,
                96.5, 153.0, 209.5, 14.5, 89.5, 127.5,
                184.0, 240.5, 64.0,
                102.0, 177.0, 215.0,
                20.0, 76.5, 133.0,
                189.5, 246.0, 51.0,
                126.0, 164.0, 220.5, 25.5, 100.5, 138.5,
                195.0, 251.5, 56.5,
                113.0, 188.0, 226.0,
                49.5, 87.5, 162.5,
                200.5, 257.0, 62.0,
                118.5, 175.0, 231.5, 36.5, 93.0, 149.5,
                206.0, 11.0, 86.0,
                124.0, 180.5, 237.0,
                60.5, 98.5, 155.0,
                211.5, 16.5, 73.0,
                129.5, 186.0, 242.5,
                47.5, 104.0, 160.5,
                217.0, 22.0, 78.5,
                135.0, 257.5);


        add(Cameras.Brand.Olympus, 41400,
                342.5, 312.5, 43.0,
                99.5, 156.0, 232.5, 17.5, 94.0, 130.5,
                187.0, 243.5, 48.5,
                105.0, 161.5, 218.0,
                23.0, 79.5, 156.0,
                192.5, 269.0, 54.0,
                130.5, 167.0, 223.5, 28.5, 105.0, 141.5,
                218.0, 254.5, 79.5,
                116.0, 172.5, 229.0,
                34.0, 90.5, 167.0,
                203.5, 260.0, 65.0,
                121.5, 178.0, 234.5, 39.5, 96.0, 152.5,
                209.0, 14.0, 70.5,
                127.0, 183.5, 240.0,
                45.0, 101.5, 178.0,
                214.5, 39.5, 76.0,
                152.5, 189.0, 265.5,
                50.5, 127.0, 163.5,
                240.0, 25.0, 101.5,
                138.0, 382.5);


        addWithoutTrash(Cameras.Brand.Pentax, 38000, new int[] {
                494,
                114, 38, 38, 38, 38, 38, 38, 38, 38, 38, 38, 38, 38, 38,
                1 }, PatternType.Cycles);

        add(Cameras.Brand.Sony, 40600,
                217.5, 238.0, 55.0, 99.5, 156.0, 212.5, 29.5, 74.0, 142.5, 187.0, 243.5, 48.5, 117.0,
                161.5, 218.0, 23.0, 79.5, 136.0, 204.5, 249.0, 54.0, 110.5, 179.0, 223.5, 40.5, 85.0, 153.5, 198.0,
                254.5, 59.5, 116.0, 172.5, 229.0, 34.0, 102.5, 147.0, 215.5, 260.0, 77.0, 121.5, 190.0, 472.5, 75.5,
                96.0, 164.5, 209.0, 14.0, 70.5, 139.0, 183.5, 252.0, 45.0, 101.5, 158.0, 226.5, 19.5, 76.0, 132.5,
                189.0, 245.5, 62.5, 107.0, 163.5, 220.0, 37.0, 81.5, 150.0, 194.5, 263.0, 56.0, 112.5, 169.0, 225.5,
                30.5, 87.0, 143.5, 212.0, 256.5, 73.5, 118.0, 186.5, 231.0, 48.0, 330.5, 185.0, 205.5, 274.0, 67.0,
                123.5, 180.0, 248.5, 41.5, 110.0, 154.5, 211.0, 16.0, 84.5, 129.0, 185.5, 242.0, 47.0, 103.5, 172.0,
                216.5, 21.5, 78.0, 146.5, 191.0, 259.5, 52.5, 121.0, 165.5, 222.0, 27.0, 83.5, 140.0, 196.5, 253.0,
                70.0, 114.5, 183.0, 227.5, 44.5, 89.0, 157.5, 2690.0);

        add(Cameras.Brand.Sony_V2, 41200,
                217.5, 238.5, 55.0, 100.0, 168.0, 213.0, 29.5, 74.5, 130.5, 187.5, 255.5, 49.0, 117.0,
                162.0, 218.0, 23.5, 79.5, 136.5, 204.5, 249.5, 54.0, 111.0, 179.0, 224.0, 40.5, 85.5, 153.5, 198.5,
                254.5, 60.0, 116.0, 173.0, 229.0, 34.5, 102.5, 147.5, 215.5, 260.5, 77.0, 122.0, 190.0, 455.0, 75.5,
                96.5, 164.5, 209.5, 26.0, 71.0, 139.0, 184.0, 240.0, 45.5, 113.5, 158.5, 226.5, 20.0, 76.0, 133.0,
                189.0, 246.0, 62.5, 107.5, 163.5, 220.5, 37.0, 82.0, 150.0, 195.0, 263.0, 56.5, 112.5, 169.5, 225.5,
                31.0, 87.0, 144.0, 212.0, 257.0, 73.5, 118.5, 186.5, 231.5, 48.0, 313.0, 185.0, 206.0, 274.0, 67.5,
                135.5, 180.5, 248.5, 42.0, 98.0, 155.0, 223.0, 16.5, 84.5, 129.5, 185.5, 242.5, 47.0, 104.0, 172.0,
                217.0, 21.5, 78.5, 146.5, 191.5, 259.5, 53.0, 121.0, 166.0, 222.0, 27.5, 83.5, 140.5, 196.5, 253.5,
                70.0, 115.0, 183.0, 228.0, 44.5, 89.5, 157.5, 422.5, 294.5, 64.0, 132.0, 177.0, 245.0, 38.5, 106.5,
                151.5, 207.5, 13.0, 81.0, 126.0, 194.0, 239.0, 43.5, 100.5, 156.5, 213.5, 30.0, 75.0, 131.0, 188.0,
                256.0, 49.5, 117.5, 162.5, 230.5, 24.0, 80.0, 137.0, 193.0, 250.0, 54.5, 111.5, 179.5, 224.5, 41.0,
                86.0, 154.0, 199.0, 267.0, 280.5, 152.5, 173.5, 241.5, 35.0, 103.0, 148.0, 216.0, 261.0, 65.5, 122.5,
                190.5, 235.5, 52.0, 97.0, 153.0, 210.0, 14.5, 71.5, 139.5, 184.5, 240.5, 46.0, 114.0, 159.0, 227.0,
                20.5, 88.5, 133.5, 189.5, 246.5, 51.0, 108.0, 164.0, 221.0, 37.5, 82.5, 150.5, 195.5, 263.5, 57.0,
                125.0);
    }



    /**
     * Converter.toInt turns the doubles into ints and also gets the brand along with the
     * frequency, so the stored frequency is whatever it returns. The pattern is always
     * PatternType.Cycles. Calling add twice for the same brand would replace the earlier map
     * entry.
     */
    private void add(Cameras.Brand brand, int frequency, final double ... timings) {
        PatternConverter patternConverter = new PatternConverter(PatternType.Cycles, Converter.toInt(brand, frequency), Converter.toInt(timings));
        cameras.put(brand, patternAdapter.createTransmitInfo(patternConverter));
    }

    /**
     * Frequency and timings go to PatternConverter unchanged, with the caller's PatternType.
     */
    private void addWithoutTrash(Cameras.Brand brand, int frequency, final int[] millis, PatternType type) {
        PatternConverter patternConverter = new PatternConverter(type, frequency, millis);
        cameras.put(brand, patternAdapter.createTransmitInfo(patternConverter));
    }

    public String getCameraTitle(Cameras.Brand brand) {
        // None gives null. Other brands read cameras_titles at ordinal minus one: Nikon (ordinal
        // 1) reads element 0 and CanonRC_7_V2 (ordinal 16) reads element 15, so the array needs at
        // least 16 entries.
        return brand != Cameras.Brand.None ? cameras_titles[brand.ordinal() - 1] : null;
    }

    public String getLgTypeTitle() {
        // NONE gives null; any other type reads lg_types_titles at its own ordinal.
        InfraRedDetector.LG_Type lgType = S.InfraRedDetector.getLgType();
        return lgType != InfraRedDetector.LG_Type.NONE ? lg_types_titles[lgType.ordinal()] : null;
    }

    public String getCurrentCameraTitle() {
        return getCameraTitle(currentCameraBrand.getValue());
    }

    /**
     * On the first call this resolves the brand held in currentCameraBrand. If that brand is None,
     * the lookup gives null, so the lookup is repeated on every call.
     */
    public TransmitInfo getCurrentCameraSetting() {
        if (currentCameraSetting == null)
            setCurrentCameraSetting(currentCameraBrand.getValue());

        return currentCameraSetting;
    }

    public SharedEnum<Brand> getSharedCameraBrand() {
        return currentCameraBrand;
    }

    public Brand getCurrentCameraBrand() {
        return currentCameraBrand.getValue();
    }

    /**
     * An unknown or null name makes valueOf throw. The exception is logged and the current
     * selection is left as it was.
     */
    public void setCurrentCameraSetting(String cameraBrandName) {
        try {
            setCurrentCameraSetting(Brand.valueOf(cameraBrandName));
        } catch (Exception e) {
            error("setCurrentCameraSetting", e);
        }
    }

    /**
     * Sets the cache and the SharedEnum together. A brand with no map entry, such as None, leaves
     * the cache null, so getCurrentCameraSetting looks it up again.
     */
    public void setCurrentCameraSetting(Brand brand) {
        currentCameraSetting = cameras.get(brand);
        currentCameraBrand.setValue(brand);
    }

    /**
     * Ordinals index cameras_titles (minus one), so None must stay first and the order must match
     * the title array.
     */
    public enum Brand {
        None,
        Nikon, Nikon_V2, Nikon_V3,
        Sony, Sony_V2,
        Fuji,
        Minolta,
        Olympus,
        Pentax,
        CanonRC,
        CanonRC_5,
        CanonRC_5_V2,
        CanonRC_6,
        CanonRC_6_V2,
        CanonRC_7,
        CanonRC_7_V2
    }
}

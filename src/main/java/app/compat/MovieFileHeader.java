package app.compat;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import bytes.AsciiEncoder;
import container.BoxHeader;

/**
 * The "ftyp" box at the start of a movie file: major brand, minor version, compatible brands.
 */
public final class MovieFileHeader extends Box {
    public final String majorBrand;
    public final int minorVersion;
    public final List<String> compatibleBrands;

    public MovieFileHeader(String majorBrand, int minorVersion, String... compatibleBrands) {
        super(new BoxHeader("ftyp"));
        this.majorBrand = majorBrand;
        this.minorVersion = minorVersion;
        this.compatibleBrands = Arrays.asList(compatibleBrands);
    }

    @Override
    public void writeBody(ByteBuffer out) {
        out.put(AsciiEncoder.encode(majorBrand));
        out.putInt(minorVersion);
        for (String brand : compatibleBrands) {
            out.put(AsciiEncoder.encode(brand));
        }
    }
}

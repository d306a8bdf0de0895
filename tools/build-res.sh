#!/usr/bin/env bash
# Links the app's resources with the libraries' into R classes and a resource apk for Robolectric,
# and puts the classes of each AAR on the class path (target/classes, or target/test-classes for
# test-only AARs). Run by Maven at generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r

# Framework resource names, for patch-res.py.
[ -s $T/framework-names.txt ] || aapt dump resources $FW | sed -nE 's/.*spec resource 0x[0-9a-f]+ android:([a-z]+\/[A-Za-z0-9_.]+).*/\1/p' | sort -u > $T/framework-names.txt

main_aars=" $(tr ':' ' ' < $T/aars-main.txt) "
packages=()
dirs=()
for aar in $(tr ':' ' ' < $T/aars.txt); do
  name=$(basename "$aar" .aar)
  out=$T/aar-res/$name
  dest=$T/classes
  [[ "$main_aars" == *" $aar "* ]] || dest=$T/test-classes
  if [ ! -f "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out/x"
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$out/x" 2>/dev/null || true
    for jar in "$out/x/classes.jar" "$out"/x/libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' -d "$dest" 2>/dev/null || true
    done
    [ -d "$out/x/res" ] && mv "$out/x/res" "$out/res"
    sed -nE 's/.*package="([^"]+)".*/\1/p' "$out/x/AndroidManifest.xml" | head -1 > "$out/package"
    rm -rf "$out/x"
    [ -d "$out/res" ] && python3 tools/patch-res.py $T/framework-names.txt $T/aar-dropped "$out/res"
    touch "$out/.done"
  fi
  [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ] && dirs+=(-S "$out/res")
  p=$(cat "$out/package"); [ -n "$p" ] && packages+=("$p")
done

# The app's own resources: aapt v1 has no navigation type, so graphs go to xml/.
rm -rf $T/app-res; cp -r src/main/res $T/app-res
if [ -d $T/app-res/navigation ]; then
  mkdir -p $T/app-res/xml; mv $T/app-res/navigation/* $T/app-res/xml/; rmdir $T/app-res/navigation
fi
find $T/app-res -name '*.xml' -exec sed -i 's/@navigation\//@xml\//g' {} +
python3 tools/patch-res.py $T/framework-names.txt $T/aar-dropped $T/app-res

rm -rf $T/r-java; mkdir -p $T/r-java
# Assets: the app's and the libraries' in one folder (aapt takes one), e.g. the phone number
# metadata that the country code picker's libphonenumber reads.
rm -rf $T/app-assets $T/aar-assets; mkdir -p $T/app-assets
for aar in $(tr ':' ' ' < $T/aars-main.txt); do unzip -qo "$aar" 'assets/*' -d $T/aar-assets 2>/dev/null || true; done
[ -d $T/aar-assets/assets ] && cp -r $T/aar-assets/assets/. $T/app-assets/
[ -d src/main/assets ] && cp -r src/main/assets/. $T/app-assets/
assets=(); [ -n "$(ls -A $T/app-assets)" ] && assets=(-A $T/app-assets)
# Bundled SDK sources with an R of their own package.
packages+=(com.quamera.nofsdk)
extra=$(printf '%s\n' "${packages[@]}" | grep -vx 'android.gozayaan.hometown' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I $FW -S $T/app-res "${dirs[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J $T/r-java -F $T/resources.ap_ 2>&1 | grep -v 'has no default translation' >&2 || true
[ -f $T/r-java/android/gozayaan/hometown/R.java ] || { echo "aapt failed" >&2; exit 1; }

# The app's R keeps every field; each library R becomes empty subclasses of it (same ids).
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r/android/gozayaan/hometown
sed -e '/^ *\/\*/,/\*\/ *$/d' -e '/^ *\/\//d' -e 's/public static final class/public static class/' \
  $T/r-java/android/gozayaan/hometown/R.java > $T/generated-sources/r/android/gozayaan/hometown/R.java
classes=$(grep -oE 'public static class [a-z_]+' $T/generated-sources/r/android/gozayaan/hometown/R.java | awk '{print $4}')
for p in ${extra//:/ }; do
  d=$T/generated-sources/r/${p//.//}; mkdir -p "$d"
  { echo "package $p;"; echo "public final class R {"
    for c in $classes; do echo "  public static final class $c extends android.gozayaan.hometown.R.$c {}"; done
    echo "}"; } > "$d/R.java"
done

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=android.gozayaan.hometown
EOF

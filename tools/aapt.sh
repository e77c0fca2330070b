#!/bin/sh
# Unpacks each AAR that Maven copied (its classes go beside the app's, since Maven puts no AAR on a
# class path), then makes R for the app and for every AAR's package, and the resource APK that
# Robolectric reads, with Debian's aapt against its framework-res.apk. $1 is the build directory.
set -e
src="$(cd "$(dirname "$0")/.." && pwd)/src/main"
cd "$1"
res=""
pkgs=""
mkdir -p aars classes generated-sources/r
for f in aar-files/*.aar; do
    d="aars/$(basename "$f" .aar)"
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        (cd "$d" && jar xf "../../$f")
        (cd classes && jar xf "../$d/classes.jar")
        # This aapt knows no <id> tag in values: write those ids as items.
        find "$d" -path "*/res/values*/*.xml" -exec sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' {} +
    fi
    if [ -d "$d/res" ]; then
        res="$res -S $d/res"
    fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M $src/AndroidManifest.xml \
    -S $src/res $res -A $src/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${pkgs#:}" -F resources.ap_

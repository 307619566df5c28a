#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support library AARs onto the class
# paths, makes R and the resource package with Debian's aapt, builds the JNI library and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-res $T/native $T/test-classes/com/android/tools

res_args=() packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    case "$name" in
        androidx.test*) dest=$T/test-classes ;;  # Robolectric's own test-side AARs
        *) dest=$T/classes ;;
    esac
    if unzip -l "$aar" classes.jar >/dev/null 2>&1; then
        unzip -qo "$aar" classes.jar -d "$T/aar-res/$name" && unzip -qo "$T/aar-res/$name/classes.jar" -d "$dest"
    fi
    [ "$dest" = "$T/classes" ] || continue
    unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$T/aar-res/$name" 2>/dev/null || true
    [ -d "$T/aar-res/$name/res" ] && res_args+=(-S "$T/aar-res/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar-res/$name/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -A src/main/assets -I $FRAMEWORK \
    -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o $T/native/libfilter_utils.so src/main/c/filter_utils.c

echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

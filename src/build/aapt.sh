#!/usr/bin/env bash
# Build step: unpacks the AARs that Maven copied into AAR_DIR (their classes.jar into CLASSES,
# their res/ given to aapt with their packages), then runs Debian's aapt, which makes the R
# classes in R_DIR and the resource package RES_APK from the app's manifest and res/.
set -euo pipefail
AAR_DIR=$1 CLASSES=$2 R_DIR=$3 RES_APK=$4 BASE=$5
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
args=() packages=()
mkdir -p "$CLASSES" "$R_DIR"
for aar in "$AAR_DIR"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$CLASSES" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=()
if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m --auto-add-overlay "${extra[@]}" -J "$R_DIR" -M "$BASE/src/main/AndroidManifest.xml" \
    -S "$BASE/src/main/res" "${args[@]}" -I "$FRAMEWORK" -F "$RES_APK"

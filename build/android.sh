#!/usr/bin/env bash
# Android build steps Maven has no plugin for: put the support AARs' classes on the class path
# (main ones into target/classes, test ones into target/aar-test-classes), run aapt for R and the
# resource package, and tell Robolectric where they are.
set -euo pipefail
base=$1 target=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
tmp=$(mktemp -d)
for aar in "$target"/aars/*.aar; do
    [ -e "$aar" ] || continue
    case "$(basename "$aar")" in
        *monitor-*|*espresso-*) out="$target/aar-test-classes" ;;
        *) out="$target/classes" ;;
    esac
    stamp="$out/.$(basename "$aar").unpacked"
    [ -e "$stamp" ] && continue
    (cd "$tmp" && rm -f classes.jar && jar xf "$aar" classes.jar && [ -e classes.jar ] && cd "$out" && jar xf "$tmp/classes.jar") || true
    rm -rf "$out/META-INF"
    touch "$stamp"
done
rm -rf "$tmp"
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=$package
PROPS

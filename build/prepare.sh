#!/usr/bin/env bash
# Build steps Maven has no plugin for: unpack the AARs' classes, run Debian's aapt over the app's and the
# AARs' resources (R for every package + the resource APK Robolectric loads), write Robolectric's
# test_config.properties, then compile the Kotlin with the kotlin-android-extensions plugin.
set -euo pipefail
T=$1
P=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-classes" "$T/generated-sources/r" "$T/test-config/com/android/tools" "$T/assets"

res_args=() pkgs=()
for a in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$a" .aar)" done="$T/aar-classes/.$(basename "$a")"
  if [ ! -f "$done" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$a")
    (cd "$T/aar-classes" && jar xf "$d/classes.jar" && for j in "$d"/libs/*.jar; do [ -f "$j" ] && jar xf "$j"; done; rm -rf META-INF)
    # aapt 1 rejects <id name="x"/>
    [ -f "$d/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
    touch "$done"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# javac and the tests see the AARs' classes in the output folder; kotlinc leaves its output folder off
# its classpath, so it reads them from aar-classes
cp -r "$T/aar-classes/." "$T/classes/"
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd: -)

aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -F "$T/resources.ap_" --auto-add-overlay --extra-packages "$extra"

cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.sydedex.gfqy
PROPS

# Kotlin: skipped when nothing it reads changed since the last run
stamp="$T/kotlin.stamp"
if [ -f "$stamp" ] && [ -z "$(find src/main stubs/android -newer "$stamp" -print -quit)" ]; then exit 0; fi
K="$T/kotlinc"
kcp=$(ls "$K"/*.jar | grep -v android-extensions | paste -sd: -)
cp="$(tr ':' '\n' < "$T/classpath.txt" | grep '\.jar$' | paste -sd: -):$T/aar-classes"
java -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 1.8 \
  -Xskip-metadata-version-check -nowarn -Xnullability-annotations=@android.annotation:ignore \
  -Xplugin="$(ls "$K"/kotlin-android-extensions-*.jar)" \
  -P plugin:org.jetbrains.kotlin.android:package=com.sydedex.gfqy \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$P/src/main/res" \
  -cp "$cp" -d "$T/classes" src/main/java stubs/android "$T/generated-sources/r"
touch "$stamp"

#!/bin/bash
# Resource step of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks each AAR that maven-dependency-plugin copied to target/aars, puts its classes.jar on the
# class path (target/classes), runs Debian's aapt over the app's res and the AARs' res to write final
# R classes and the resources apk, and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/classes-aar $T/test-classes/com/android/tools $T/generated-sources/r
RES_ARGS=()
PKGS=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes-aar -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
cp -r $T/classes-aar/. $T/classes/
PKGS+=(com.baidu.music com.example.louris.baselib)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.ap_
B=$(pwd)
# stand-in of the native key library (stubs/native/hulu_bs.c), loaded through java.library.path
if [ ! -f $T/native/libhulu_bs.so ] || [ stubs/native/hulu_bs.c -nt $T/native/libhulu_bs.so ]; then
  JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  mkdir -p $T/native
  gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" stubs/native/hulu_bs.c -o $T/native/libhulu_bs.so
fi
# certificate of the backend stand-in (stubs/standin/backend) for the host names the app verifies; runs trust it
if [ ! -f $T/standin-trust.jks ]; then
  rm -f $T/standin.jks
  keytool -genkeypair -keystore $T/standin.jks -storepass changeit -keypass changeit -alias standin -keyalg RSA -keysize 2048 \
    -validity 3650 -dname CN=app-backend.example -noprompt \
    -ext SAN=dns:app-backend.example,dns:*.app-backend.example,dns:service.example,dns:*.service.example,ip:127.0.0.1 >/dev/null 2>&1
  keytool -exportcert -keystore $T/standin.jks -storepass changeit -alias standin -file $T/standin.cer >/dev/null 2>&1
  keytool -importcert -keystore $T/standin-trust.jks -storepass changeit -alias standin -file $T/standin.cer -noprompt >/dev/null 2>&1
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.raltalix.qsapp
P

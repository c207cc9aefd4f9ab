#!/usr/bin/env bash
# Called by Maven at generate-sources: puts the support libraries' classes on the class path,
# builds both database assets from src/main/sql, and has aapt make R and the resource APK that
# Robolectric loads. Needs Debian's aapt, android-framework-res and sqlite3.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. Classes of each unpacked AAR (Maven puts no AAR on a class path).
mkdir -p $T/classes
for aar in $T/aar/*.aar; do unzip -qo "$aar" -d "${aar%.aar}"; done
for jar in $T/aar/*/classes.jar; do unzip -qo "$jar" -d $T/classes; done

# 2. Assets: the shipped ones and the two databases made from SQL.
rm -rf $T/assets && mkdir -p $T/assets
cp -r src/main/assets/. $T/assets/
rm -f $T/letters.db; sqlite3 $T/letters.db < src/main/sql/leave_application.sql
mv $T/letters.db $T/assets/leave_application.db
rm -f $T/english.db
sqlite3 $T/english.db < src/main/sql/english_speaking.sql
# The asset dao.DataBaseHelper.decrypt() reads: a 16-byte IV, then the database under
# AES-128/CBC/PKCS5 with the first 16 bytes of its getEncryptionKey().
KEY=$(printf '%s' "$(sed -n 's/.*encryptionKey.append("\(.*\)").*/\1/p' \
  src/main/java/com/it/englishspoken/dao/DataBaseHelper.kt)" | head -c 16 | od -An -tx1 | tr -d ' \n')
IV=$(head -c 16 /dev/urandom | od -An -tx1 | tr -d ' \n')
{ printf "$(echo "$IV" | sed 's/../\\x&/g')"; openssl enc -aes-128-cbc -K "$KEY" -iv "$IV" -in $T/english.db; } \
  > $T/assets/english_speaking_v_1_0_2.db

# 3. R for the app and each library with resources, and the resource APK.
RES=(-S src/main/res)
PKGS=()
for d in $T/aar/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  "${RES[@]}" -A $T/assets -I $FRAMEWORK \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/app.ap_

# 4. Where Robolectric finds the manifest, the resource APK and the package.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.it.englishspoken
EOF

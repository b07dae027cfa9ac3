#!/usr/bin/env bash
# Runs Debian's aapt for the app (run from the app's folder): R.java for the app's packages and each
# library with resources, and target/resources.ap_ with the merged manifest that Robolectric loads.
set -e
aar=android-deps/target/aar
res=() pkgs=com.galmeto.base:com.galmeto.biz.login:com.galmeto.live:com.galmeto.chatinput:com.galmeto.moudule.user:com.quararen.moment
for d in "$aar"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J target/generated-sources/r -F target/resources.ap_

#!/usr/bin/env bash
# Unpacks each AAR that Maven copied into TARGET/aars: its classes (and libs/*.jar) go into
# TARGET/classes (androidx.test's monitor into TARGET/test-classes), its res joins aapt's
# resource sets. Then Debian's aapt links the app's resources and generates R.
set -euo pipefail
target=$1
res_args=()
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar"
for aar in "$target"/aars/*/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  dest="$target/classes"
  [ "$name" = monitor ] && dest="$target/test-classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:com.makeramen.roundedimageview:android.support.compat:android.support.coreui:android.support.fragment \
  -J "$target/generated-sources/r" -F "$target/app-resources.ap_"

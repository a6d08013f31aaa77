#!/bin/bash
# Puts AAR classes on the class path and compiles all resources with aapt (v1) into target/.
set -e
cd "$(dirname "$0")/.."
X=target/aars/x; rm -rf $X; S=(); P=()
for d in main test; do
  o=target/classes; [ $d = test ] && o=target/test-classes
  mkdir -p $o
  for a in target/aars/$d/*.aar; do
    [ -e "$a" ] || continue
    x=$X/$(basename "$a" .aar); mkdir -p $x; unzip -qo "$a" -d $x
    for j in $x/classes.jar $x/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $o; done
    [ $d = main ] || continue
    if [ -d $x/res ]; then
      sed -i -E 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' $x/res/values*/*.xml 2>/dev/null || true
      S+=(-S $x/res)
    fi
    [ -s $x/R.txt ] && P+=($(grep -o 'package="[^"]*"' $x/AndroidManifest.xml | cut -d'"' -f2))
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -M src/main/AndroidManifest.xml \
  -F target/resources.ap_ -J target/generated-sources/r \
  --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)"

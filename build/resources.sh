#!/bin/bash
# Puts the AARs' classes on the class paths and builds target/sudoku.ap_ with aapt (run by Maven; $1 = android-all folder).
set -e
T=target X=target/aar/x G=target/generated-sources/r
rm -rf $X $G && mkdir -p $X/fw/res/values $G target/classes target/test-classes
for f in $T/aar/*/*.aar; do
  d=$X/$(basename $f .aar) c=classes; [[ $f = */test/* ]] && c=test-classes
  unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/$c; done
  [[ $f = */main/* ]] || continue
  [ -d $d/res ] && S+=" -S $d/res" && sed -i 's/<id name=/<item type="id" name=/' $d/res/values/*.xml 2>/dev/null || true
  [ -s $d/R.txt ] && P+=:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
done
# aapt (API 29) lacks newer android attrs (lStar, localeConfig): a small framework package declares them at their ids.
echo '<manifest package="android"/>' > $X/fw/AndroidManifest.xml
javap -cp $1/*.jar -constants 'android.R$attr' | sed -n 's/.* int \(.*\) = \(.*\);/\1 \2/p' | while read n i; do
  (( i > 0x01010606 )) && printf '<attr name="%s"/><public type="attr" name="%s" id="0x%x"/>\n' $n $n $i
done | sed '1i<resources>' | sed '$a</resources>' > $X/fw/res/values/attrs.xml
aapt package -f -x -M $X/fw/AndroidManifest.xml -S $X/fw/res -F $X/fw.apk
F=/usr/share/android-framework-res/framework-res.apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res$S -I $F -I $X/fw.apk \
  --extra-packages ${P#:} -J $G -F $T/sudoku.ap_ > $X/aapt.log 2>&1 || { cat $X/aapt.log; exit 1; }
rm $G/com/example/sudoku/R.java
javac -nowarn -d target/classes $(find $G -name R.java)

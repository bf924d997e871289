#!/bin/sh
# Compiles and links src/main/res with Debian's aapt2; ids come from the committed R.java (stable ids).
# $1 = target dir, $2 = framework-res.apk
set -e
T=$1
R=src/main/java/com/renvavo/fitsapp/R.java
awk '/public static final class /{t=$5} /public static final int [A-Za-z0-9_]+ *= *0x/ && t!="styleable" {
  sub(/;.*/,""); split($5,a,"="); if (a[2]=="") { n=$5; v=$7 } else { n=a[1]; v=a[2] }
  print "com.renvavo.fitsapp:" t "/" n " = " v }' $R > $T/res/stable-ids.txt
rm -rf $T/res/compiled && mkdir -p $T/assets $T/res/compiled $T/generated-sources/r $T/res/gen
aapt2 compile --dir src/main/res -o $T/res/compiled/app.zip
aapt2 compile --dir $T/aar/dslv/res -o $T/res/compiled/dslv.zip
aapt2 link -I $2 --manifest src/main/AndroidManifest.xml --stable-ids $T/res/stable-ids.txt \
  --auto-add-overlay --extra-packages com.android.extend:com.mobeta.android.dslv \
  --java $T/res/gen -o $T/resources.ap_ -R $T/res/compiled/dslv.zip $T/res/compiled/app.zip
rm -rf $T/generated-sources/r/com && mkdir -p $T/generated-sources/r/com/mobeta/android/dslv
cp $T/res/gen/com/mobeta/android/dslv/R.java $T/generated-sources/r/com/mobeta/android/dslv/

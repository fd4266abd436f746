# Fetches and unpacks the AARs, compiles Capacitor and links all resources into target/app.apk.
set -e
mvn -B -q dependency:copy-dependencies
T=$PWD/target C=node_modules/@capacitor/android/capacitor/src/main P= Z=
for a in $T/dependency/*.aar; do
  d=${a%.aar}
  mkdir -p $d $T/classes && (cd $d && jar xf $a)
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && (cd $T/classes && jar xf $j); done
  [ -s $d/R.txt ] && P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -d $d/res ] && aapt2 compile --dir $d/res -o $d.zip && Z="$Z $d.zip"
done
aapt2 compile --dir $C/res -o $T/cap.zip
aapt2 compile --dir src/main/res -o $T/app.zip
awk '/class/{t=$5} / int /{n=$4; if(t=="style")gsub("_",".",n); print "com.quavivia.jiedan:" t "/" n " = " $6}' src/main/java/com/quavivia/jiedan/R.java | tr -d ";" >$T/ids
aapt2 link -I $T/dependency/android-all-*.jar --manifest src/main/AndroidManifest.xml -A src/main/assets -A $C/assets --auto-add-overlay \
  --stable-ids $T/ids --java $T/gen --custom-package com.getcapacitor.android --extra-packages ${P#:} -o $T/app.apk $Z $T/cap.zip -R $T/app.zip
javac -d $T/classes -cp "$T/classes:$T/dependency/*" $(find $C/java $T/gen -name '*.java')

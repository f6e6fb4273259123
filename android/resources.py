#!/usr/bin/env python3
"""The resource step of the build, with Debian's aapt (v1) in place of the Android Gradle plugin.

Usage: resources.py <app module dir> <project root>
Reads target/aars.txt (the AAR files in resolution order, written by dependency:build-classpath),
unpacks their res, R.txt and manifests, merges the AAR manifests' <application> children into the
app's manifest, packs the resources with aapt, writes R for the app and for each AAR package with
the app's final ids, and writes Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.evvevio"

app, root = sys.argv[1], sys.argv[2]
target = os.path.join(app, "target")
out = os.path.join(target, "android")
os.makedirs(out, exist_ok=True)
aars = [p for p in open(os.path.join(target, "aars.txt")).read().strip().split(os.pathsep) if p]


def unpack(aar):
    """Unpacks one AAR's res, R.txt and manifest, rewriting what aapt v1 cannot read."""
    dest = os.path.join(out, "aars", os.path.basename(aar)[:-4])
    if not os.path.isdir(dest):
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name.startswith("res/") or name in ("R.txt", "AndroidManifest.xml"):
                    z.extract(name, dest)
        res = os.path.join(dest, "res")
        for folder, _, files in os.walk(res):
            for f in files:
                if not f.endswith(".xml"):
                    continue
                path = os.path.join(folder, f)
                text = open(path, encoding="utf-8").read()
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                if not os.path.basename(folder).startswith("values"):
                    fixed = fixed.replace('"@id/', '"@+id/')
                if fixed != text:
                    open(path, "w", encoding="utf-8").write(fixed)
    return dest


units = [unpack(a) for a in aars]

# The app's res, with navigation graphs compiled as xml (aapt v1 has no navigation type).
res = os.path.join(out, "res")
shutil.rmtree(res, ignore_errors=True)
shutil.copytree(os.path.join(root, "src/main/res"), res)
graphs = []
nav = os.path.join(res, "navigation")
if os.path.isdir(nav):
    os.makedirs(os.path.join(res, "xml"), exist_ok=True)
    for f in os.listdir(nav):
        graphs.append(f[:-4])
        shutil.move(os.path.join(nav, f), os.path.join(res, "xml", f))
    os.rmdir(nav)
for folder, _, files in os.walk(res):
    for f in files:
        if f.endswith(".xml"):
            path = os.path.join(folder, f)
            text = open(path, encoding="utf-8").read()
            if "@navigation/" in text:
                open(path, "w", encoding="utf-8").write(text.replace("@navigation/", "@xml/"))

# The merged manifest: each AAR's <application> children go into the app's <application>.
manifest = open(os.path.join(root, "src/main/AndroidManifest.xml"), encoding="utf-8").read()
children = []
for unit in units:
    path = os.path.join(unit, "AndroidManifest.xml")
    if os.path.exists(path):
        m = re.search(r"<application[^>]*?(?<!/)>(.*)</application>", open(path, encoding="utf-8").read(), re.S)
        if m:
            children.append(m.group(1).replace("${applicationId}", PACKAGE))
if 'xmlns:tools=' not in manifest:
    manifest = manifest.replace("<manifest ", '<manifest xmlns:tools="http://schemas.android.com/tools" ', 1)
manifest = manifest.replace("</application>", "".join(children) + "</application>", 1)
merged = os.path.join(out, "AndroidManifest.xml")
open(merged, "w", encoding="utf-8").write(manifest)

gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(out, "resources.ap_")
command = ["aapt", "package", "-f", "--auto-add-overlay", "-M", merged, "-S", res]
for unit in units:
    if os.path.isdir(os.path.join(unit, "res")):
        command += ["-S", os.path.join(unit, "res")]
command += ["-A", os.path.join(root, "src/main/assets"), "-I", FRAMEWORK, "-J", gen,
            "--output-text-symbols", out, "-F", apk]
subprocess.run(command, check=True)

# R.navigation.<graph> takes the id the graph got as an xml resource.
r_java = os.path.join(gen, *PACKAGE.split("."), "R.java")
os.makedirs(os.path.dirname(r_java), exist_ok=True)
text = open(os.path.join(gen, "R.java"), encoding="utf-8").read()
os.remove(os.path.join(gen, "R.java"))
navigation = "".join("        public static final int %s=R.xml.%s;\n" % (g, g) for g in graphs)
text = text.replace("public final class R {", "public final class R {\n    public static final class navigation {\n%s    }" % navigation, 1)
open(r_java, "w", encoding="utf-8").write(text)

# R for each AAR package, from its own R.txt with the app's final ids.
final = {}
for line in open(os.path.join(out, "R.txt"), encoding="utf-8"):
    kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
    final[(rtype, name)] = (kind, value)
done = {PACKAGE}
for unit in units:
    symbols, path = os.path.join(unit, "R.txt"), os.path.join(unit, "AndroidManifest.xml")
    if not os.path.exists(symbols) or not os.path.exists(path):
        continue
    package = re.search(r'package="([^"]+)"', open(path, encoding="utf-8").read()).group(1)
    if package in done:
        continue
    done.add(package)
    classes = {}
    for line in open(symbols, encoding="utf-8"):
        parts = line.rstrip("\n").split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) in final:
            kind, value = final[(parts[1], parts[2])]
            classes.setdefault(parts[1], []).append("        public static %s %s = %s;\n" % (kind, parts[2], value))
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as w:
        w.write("package %s;\n\npublic final class R {\n" % package)
        for rtype, fields in classes.items():
            w.write("    public static final class %s {\n%s    }\n" % (rtype, "".join(fields)))
        w.write("}\n")

# Robolectric's binary resources: the merged manifest and the packed resources.
config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as w:
    w.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
            % (os.path.abspath(merged), os.path.abspath(apk), PACKAGE))

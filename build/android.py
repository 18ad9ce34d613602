#!/usr/bin/env python3
"""Android side of the Maven build, run in generate-sources: usage android.py <basedir> <target>.

Unpacks every AAR that maven-dependency-plugin copied to <target>/aars: its classes (classes.jar and
libs/*.jar) into <target>/classes, its resources into <target>/aar-res, mended where Debian's aapt (v1)
rejects them. Then aapt makes R for the app and for each library package, and the binary resources
<target>/resources.apk, which Robolectric finds through com/android/tools/test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile, io

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
basedir, target = sys.argv[1], sys.argv[2]
classes = os.path.join(target, "classes")
aar_res = os.path.join(target, "aar-res")
r_dir = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(basedir, "src", "main", "AndroidManifest.xml")
apk = os.path.join(target, "resources.apk")
os.makedirs(classes, exist_ok=True)
shutil.rmtree(aar_res, ignore_errors=True)
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)


def unpack_jar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith("/") or (name.startswith("META-INF/") and not name.endswith(".kotlin_module")):
                continue
            out = os.path.join(classes, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(name))


def mend(path, text):
    if os.path.basename(os.path.dirname(path)).startswith("values"):
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
        text = re.sub(r'<attr (name="android:[^"]+") format="[^"]*"', r"<attr \1", text)
    else:
        text = text.replace('="@id/', '="@+id/')
    return text


res_dirs, packages = [], []
for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                unpack_jar(z.read(entry))
        res = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
        if not res:
            continue
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        out_res = os.path.join(aar_res, name)
        for entry in res:
            out = os.path.join(out_res, entry[4:])
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = z.read(entry)
            if entry.endswith(".xml"):
                data = mend(out, data.decode("utf-8")).encode("utf-8")
            with open(out, "wb") as f:
                f.write(data)
        res_dirs.append(out_res)
        packages.append(package)

command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id", "--no-version-vectors",
           "-M", manifest, "-S", os.path.join(basedir, "src", "main", "res")]
for res in res_dirs:
    command += ["-S", res]
command += ["-I", FRAMEWORK, "--extra-packages", ":".join(packages), "-J", r_dir, "-F", apk]
subprocess.run(command, check=True)

config = os.path.join(classes, "com", "android", "tools", "test_config.properties")
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=nl.lanteza\n"
            % (manifest, apk))

#!/usr/bin/env python3
"""Build step that Maven runs in generate-sources (see pom.xml).

1. Lays out target/src-in: src/main/java less the files named in tools/out-of-build.txt
   (hard links, so nothing is copied).
2. Unpacks the AARs that Maven copied to target/aar: their classes.jar (and libs/*.jar) into
   target/classes, so that both compilers and the tests see them; their res/ into
   target/aar-res, cleaned of what aapt 1 and the API 29 framework reject.
3. Runs Debian's aapt over src/main/res and the AARs' resources: R for com.brisabex.hippo, an
   R for every other package whose files or AAR classes use one (its classes extend the app's,
   so ids are shared), and the resource APK that Robolectric loads (test_config.properties).
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
SRC = os.path.join(ROOT, "src", "main", "java")
APP_PACKAGE = "com.brisabex.hippo"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
R_TYPES = ("layout|id|string|drawable|color|dimen|style|styleable|attr|anim|animator|array|font|"
           "integer|mipmap|raw|xml|bool|plurals|menu|interpolator|transition|fraction")


def out_of_build():
    path = os.environ.get("OUT_OF_BUILD") or os.path.join(ROOT, "tools", "out-of-build.txt")
    if not os.path.exists(path):
        return set()
    with open(path, encoding="utf-8") as f:
        return {line.strip() for line in f if line.strip() and not line.startswith("#")}


def lay_out_sources():
    dest = os.path.join(TARGET, "src-in")
    shutil.rmtree(dest, ignore_errors=True)
    skip = out_of_build()
    count = 0
    for folder, _, files in os.walk(SRC):
        for name in files:
            if not name.endswith((".kt", ".java")):
                continue
            path = os.path.join(folder, name)
            rel = os.path.relpath(path, ROOT)
            if rel in skip:
                continue
            target = os.path.join(dest, os.path.relpath(path, SRC))
            os.makedirs(os.path.dirname(target), exist_ok=True)
            os.link(path, target)
            count += 1
    return count


def clean_values(text):
    """aapt 1 knows no <macro> and no <id> tag, and rejects an attr declared twice in one
    styleable or a format given to a framework attr."""
    text = re.sub(r"<macro\b[^>]*?(/>|>.*?</macro>)", "", text, flags=re.S)
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', text)

    def dedupe(match):
        seen = set()

        def keep(attr):
            name = attr.group(1)
            if name in seen:
                return ""
            seen.add(name)
            return attr.group(0)
        return re.sub(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', keep, match.group(0), flags=re.S)
    return re.sub(r"<declare-styleable\b.*?</declare-styleable>", dedupe, text, flags=re.S)


NEW_ATTRS = ("lStar", "fontVariationSettings", "ttcIndex", "fontProviderSystemFontFamily",
             "dialogCornerRadius", "textLocale")
# (styleable, attr) pairs whose newer framework attr is cut; R still gets their index fields
CUT_STYLEABLE_ATTRS = set()


def clean_resource(text, is_values):
    if is_values:
        for styleable in re.finditer(r'<declare-styleable\s+name="([^"]+)".*?</declare-styleable>', text, re.S):
            for attr in re.findall(r'<attr\s+name="android:(%s)"' % "|".join(NEW_ATTRS), styleable.group(0)):
                CUT_STYLEABLE_ATTRS.add((styleable.group(1).replace(".", "_"), attr))
        text = clean_values(text)
    text = re.sub(r'\s+android:(%s)="[^"]*"' % "|".join(NEW_ATTRS), "", text)
    text = re.sub(r'<item\s+name="android:(%s)"[^>]*?(/>|>.*?</item>)' % "|".join(NEW_ATTRS), "", text,
                  flags=re.S)
    text = re.sub(r'<attr\s+name="android:(%s)"\s*/>' % "|".join(NEW_ATTRS), "", text)
    return text.replace('"@id/', '"@+id/')


def qualifier_too_new(folder):
    match = re.search(r"-v(\d+)$", folder)
    return match is not None and int(match.group(1)) >= 30


def unpack_aars():
    aar_dir = os.path.join(TARGET, "aar")
    classes = os.path.join(TARGET, "classes")
    res_root = os.path.join(TARGET, "aar-res")
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        if not name.endswith(".aar"):
            continue
        base = name[:-4]
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
            manifest = aar.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            packages.append(package)
            stamp = os.path.join(classes, ".aar-" + base)
            if not os.path.exists(stamp):
                for entry in aar.namelist():
                    if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        with aar.open(entry) as jar_file, zipfile.ZipFile(jar_file) as jar:
                            for member in jar.namelist():
                                # the .kotlin_module files let Kotlin see the top-level functions
                                if (member.endswith(".class") and not member.startswith("META-INF/")) or \
                                        member.endswith(".kotlin_module"):
                                    jar.extract(member, classes)
                open(stamp, "w").close()
            res = os.path.join(res_root, base)
            shutil.rmtree(res, ignore_errors=True)
            has_res = False
            for entry in aar.namelist():
                parts = entry.split("/")
                if parts[0] != "res" or len(parts) != 3 or not parts[2] or qualifier_too_new(parts[1]):
                    continue
                data = aar.read(entry)
                if entry.endswith(".xml"):
                    data = clean_resource(data.decode("utf-8"), parts[1].startswith("values")).encode("utf-8")
                path = os.path.join(res, parts[1], parts[2])
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, "wb") as out:
                    out.write(data)
                has_res = True
            if has_res:
                res_dirs.append(res)
    return res_dirs, packages


def source_r_packages():
    """Packages of the R classes that the sources name: imported ones and the files' own."""
    found = set()
    for root in (SRC, os.path.join(ROOT, "stubs")):
        for folder, _, files in os.walk(root):
            for name in files:
                if not name.endswith((".kt", ".java")):
                    continue
                with open(os.path.join(folder, name), encoding="utf-8", errors="replace") as f:
                    text = f.read()
                imports = re.findall(r"^\s*import\s+([\w.]+)\.R\s*;?\s*$", text, re.M)
                found.update(imports)
                own = re.search(r"^\s*package\s+([\w.]+)", text, re.M)
                if own and not imports and re.search(r"(?<![\w.])R\.(%s)\." % R_TYPES, text):
                    found.add(own.group(1))
    return found


def add_cut_attr_fields(text):
    """Library code reads R.styleable.X_android_lStar and the like even where the framework lacks
    the attr: such a field indexes an extra entry 0 at the end of X, which no attribute matches."""
    for styleable, attr in sorted(CUT_STYLEABLE_ATTRS):
        array = re.search(r"(public static final int\[\] %s = \{)(.*?)(\s*\};)" % styleable, text, re.S)
        field = "%s_android_%s" % (styleable, attr)
        if array is None or re.search(r"\b%s\b" % field, text):
            continue
        entries = [e for e in re.split(r"[,\s]+", array.group(2)) if e]
        text = text[:array.end(2)] + (",\n            0x0" if entries else "0x0") + text[array.end(2):]
        text = re.sub(r"(public static final int\[\] %s = \{.*?\};)" % styleable,
                      lambda m: m.group(1) + "\n        public static final int %s = %d;" % (field, len(entries)),
                      text, count=1, flags=re.S)
    return text


def run_aapt(res_dirs, packages):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    out = os.path.join(TARGET, "robolectric")
    os.makedirs(out, exist_ok=True)
    apk = os.path.join(out, "resources.ap_")
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-J", gen, "-F", apk,
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed")
    r_path = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
    with open(r_path, encoding="utf-8") as f:
        text = f.read()
    # the other packages' R classes extend these
    text = text.replace("public static final class", "public static class")
    text = add_cut_attr_fields(text)
    with open(r_path, "w", encoding="utf-8") as f:
        f.write(text)
    types = re.findall(r"public static class (\w+) \{", text)
    for package in sorted(set(packages) - {APP_PACKAGE}):
        folder = os.path.join(gen, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n" % package)
            for kind in types:
                f.write("    public static final class %s extends %s.R.%s {}\n" % (kind, APP_PACKAGE, kind))
            f.write("}\n")
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)
        if os.path.isdir(assets):
            f.write("android_merged_assets=%s\n" % assets)


def main():
    count = lay_out_sources()
    res_dirs, aar_packages = unpack_aars()
    run_aapt(res_dirs, aar_packages + sorted(source_r_packages()))
    print("prepare: %d source files of src/main/java in the build, %d AARs" % (count, len(aar_packages)))


if __name__ == "__main__":
    main()

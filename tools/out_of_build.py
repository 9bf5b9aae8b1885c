#!/usr/bin/env python3
"""Recomputes tools/out-of-build.txt from scratch.

Compiles every first-commit source file with the project's own build (mvn compile), puts each
file that has an error on the list, and compiles the rest again, until it compiles cleanly:
Kotlin first, then Java, then Kotlin again where Java files dropped out. Prints how many
first-commit source files are in the build and out of it, and writes each file's first error, by
area, into the README's out-of-build section.
Run it from the project's root: python3 tools/out_of_build.py
"""
import os
import re
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, "tools", "out-of-build.txt")
SRC = os.path.join("src", "main", "java")
# the build compiles target/src-in, hard links of src/main/java
ROOTS = (os.path.join(ROOT, "target", "src-in") + os.sep, os.path.join(ROOT, SRC) + os.sep)
# "file:///a/B.kt:3:5 msg", "/a/B.kt: (3, 5) msg" (Kotlin) and "/a/B.java:[3,5] msg" (javac)
ERROR = re.compile(r"^\[ERROR\] (?:file://)?(/\S+?\.(?:kt|java)):(?: \(\d+, \d+\)|\[?\d+\S*)\s*(.*)")
README = os.path.join(ROOT, "README.md")
AREAS = os.path.join(ROOT, "..", "shared", "AREAS.tsv")
MARK_START, MARK_END = "<!-- out-of-build: start -->", "<!-- out-of-build: end -->"
HEADER = "# First-commit source files that do not compile yet (written by tools/out_of_build.py)\n"


def first_commit_sources():
    """The first commit's source files that still stand in src/main/java (merged pieces are gone)."""
    git = lambda *args: subprocess.run(["git", *args], cwd=ROOT, capture_output=True, text=True).stdout
    first = git("rev-list", "--max-parents=0", "HEAD").split()[-1]
    names = git("ls-tree", "-r", "--name-only", first, SRC).splitlines()
    return {n for n in names if n.endswith((".kt", ".java")) and os.path.exists(os.path.join(ROOT, n))}


def write(out):
    with open(LIST, "w", encoding="utf-8") as f:
        f.write(HEADER)
        for path in sorted(out):
            f.write(path + "\n")


def write_reasons(reasons):
    """Lists each file that stays out, by area, with its first error, in the README."""
    areas = {}
    if os.path.exists(AREAS):
        with open(AREAS, encoding="utf-8") as f:
            areas = dict(reversed(line.rstrip("\n").split("\t", 1)) for line in f if "\t" in line)
    by_area = {}
    for path, reason in reasons.items():
        by_area.setdefault(areas.get(path, "other"), []).append((path, reason))
    lines = [MARK_START]
    for area in sorted(by_area):
        lines.append("\n### Area `%s`: %d files\n" % (area, len(by_area[area])))
        lines += ["- `%s`: %s" % (path, reason[:160].replace("`", "'")) for path, reason in sorted(by_area[area])]
    lines.append(MARK_END)
    with open(README, encoding="utf-8") as f:
        text = f.read()
    start, end = text.index(MARK_START), text.index(MARK_END) + len(MARK_END)
    with open(README, "w", encoding="utf-8") as f:
        f.write(text[:start] + "\n".join(lines) + text[end:])


def compile_once():
    result = subprocess.run(["mvn", "-B", "-q", "compile"], cwd=ROOT, capture_output=True, text=True)
    failing, foreign = {}, set()
    lines = result.stdout.splitlines() + result.stderr.splitlines()
    for number, line in enumerate(lines):
        match = ERROR.match(line)
        if not match:
            continue
        path, reason = match.group(1), match.group(2).strip()
        following = lines[number + 1] if number + 1 < len(lines) else ""
        if reason == "cannot find symbol" and "symbol:" in following:
            reason += ": " + following.split("symbol:", 1)[1].strip()
        root = next((r for r in ROOTS if path.startswith(r)), None)
        if root:
            failing.setdefault(os.path.join(SRC, path[len(root):]), reason)
        else:
            foreign.add(path)
    return result.returncode, failing, foreign, result.stdout + result.stderr


def main():
    out = {}
    write(out)
    rounds = 0
    while True:
        rounds += 1
        code, failing, foreign, log = compile_once()
        if code == 0:
            break
        if foreign:
            sys.exit("errors outside the first commit's files, mend them first:\n" + "\n".join(sorted(foreign)))
        if not failing:
            sys.exit("the build failed with no file to leave out:\n" + log[-5000:])
        out.update(failing)
        write(out)
        print("round %d: %d more files out, %d in all" % (rounds, len(failing), len(out)), flush=True)
    write_reasons(out)
    first = first_commit_sources()
    print("%d first-commit source files in the build, %d out" % (len(first - set(out)), len(first & set(out))))


if __name__ == "__main__":
    main()

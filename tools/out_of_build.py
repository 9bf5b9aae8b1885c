#!/usr/bin/env python3
"""Recomputes tools/out-of-build.txt from scratch.

Compiles every first-commit source file with the project's own build (mvn compile), puts each
file that has an error on the list, and compiles the rest again, until it compiles cleanly:
Kotlin first, then Java, then Kotlin again where Java files dropped out. Prints how many
first-commit source files are in the build and out of it.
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
ERROR = re.compile(r"^\[ERROR\] (?:file://)?(/\S+?\.(?:kt|java))(?::\[?\d+)")
HEADER = "# First-commit source files that do not compile yet (written by tools/out_of_build.py)\n"


def first_commit_sources():
    count = 0
    for _, _, files in os.walk(os.path.join(ROOT, SRC)):
        count += sum(1 for name in files if name.endswith((".kt", ".java")))
    return count


def write(out):
    with open(LIST, "w", encoding="utf-8") as f:
        f.write(HEADER)
        for path in sorted(out):
            f.write(path + "\n")


def compile_once():
    result = subprocess.run(["mvn", "-B", "-q", "compile"], cwd=ROOT, capture_output=True, text=True)
    failing, foreign = set(), set()
    for line in result.stdout.splitlines() + result.stderr.splitlines():
        match = ERROR.match(line)
        if not match:
            continue
        path = match.group(1)
        root = next((r for r in ROOTS if path.startswith(r)), None)
        if root:
            failing.add(os.path.join(SRC, path[len(root):]))
        else:
            foreign.add(path)
    return result.returncode, failing, foreign, result.stdout + result.stderr


def main():
    out = set()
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
        out |= failing
        write(out)
        print("round %d: %d more files out, %d in all" % (rounds, len(failing), len(out)), flush=True)
    total = first_commit_sources()
    print("%d first-commit source files in the build, %d out" % (total - len(out), len(out)))


if __name__ == "__main__":
    main()

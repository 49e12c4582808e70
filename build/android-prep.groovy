// Run by gmavenplus-plugin (goal execute, phase generate-sources) inside `mvn`; gmavenplus binds
// project (MavenProject), session (MavenSession) and log.
//  1. AARs: every AAR dependency (direct or transitive, any scope) is unpacked to target/aar/<group>/<artifact>/
//     and its Maven artifact is re-pointed at classes.jar with a class-path "jar" handler, so kotlinc, javac
//     and surefire all get it in its own scope; libs/*.jar inside an AAR are added the same way.
//  2. aapt (v1, Debian) on src/main/res + every non-test AAR's res/ (patched for aapt v1) with
//     --auto-add-overlay and --extra-packages <every AAR package>: R.java for the app package and for each
//     library package (same ids) in target/generated-sources/r (added as a source root), and the compiled
//     resources in target/resources.ap_.
//  3. target/generated-test-resources/android/com/android/tools/test_config.properties (a test resource)
//     pointing Robolectric's binary resource mode at the .ap_, the manifest and the assets.
//  5. the compile set: every file under src/main/java but those listed in compile.excludes (hard-linked into
//     target/src-build), plus each stubs/<library>/ folder (replacements of libraries that are not served;
//     a stubs/<library>/res/ folder goes to aapt after the app's res).
//  6. each stubs/<library>/<name>.c is compiled by gcc into target/native/lib<name>.so (java.library.path of the tests).
//  4. kotlin-android-extensions (the compiler plugin, built for kotlin-compiler-embeddable) is rewritten for
//     kotlin-maven-plugin, which runs the unshaded kotlin-compiler: org/jetbrains/kotlin/com/intellij/ ->
//     com/intellij/. From Kotlin 1.8.0 on the plugin also calls reportRemovedError(), a hard "no longer
//     supported" error; that call is made a no-op (it does not exist in 1.7.x, the default here).
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.Artifact
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource
import org.apache.maven.plugin.MojoExecutionException
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactRequest
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

File base = project.basedir
File out = new File(project.build.directory)
String prop(String key, String dflt) { // -Dkey=... wins over the pom's <properties>, as in the pom itself
    session.userProperties.getProperty(key) ?: project.properties.getProperty(key) ?: dflt
}
String manifestPackage(File f) { (f.getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/)[0][1] }

File manifest = new File(base, 'src/main/AndroidManifest.xml')
File appRes = new File(base, 'src/main/res')
File appAssets = new File(base, 'src/main/assets')
File genR = new File(out, 'generated-sources/r')
File apk = new File(out, 'resources.ap_')
String appPackage = manifestPackage(manifest)
if (prop('android.package', appPackage) != appPackage)
    throw new MojoExecutionException("android.package in pom.xml must be ${appPackage}, the package of ${manifest}")

void unzip(File zip, File dir) {
    File stamp = new File(dir, '.unpacked')
    if (stamp.isFile() && stamp.lastModified() >= zip.lastModified()) return
    dir.deleteDir()
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { ZipEntry e ->
            File f = new File(dir, e.name)
            if (!f.canonicalPath.startsWith(dir.canonicalPath + File.separator)) return
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { os -> os << z.getInputStream(e) }
        }
    }
    jetify(new File(dir, 'classes.jar'))
    patchValuesForAapt1(new File(dir, 'res'))
    declareIds(new File(dir, 'res'), new File(dir, 'res/values/aapt1-ids.xml'))
    stamp.text = zip.path
}

// Some AARs (SmartRefreshLayout) were built against the old support library and rely on Gradle's Jetifier: point
// their class references at the androidx classes that replaced them.
@groovy.transform.Field Map<String, String> JETIFIED = [
    'android/support/design/widget/AppBarLayout': 'com/google/android/material/appbar/AppBarLayout',
    'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
    'android/support/v4/content/ContextCompat': 'androidx/core/content/ContextCompat',
    'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
    'android/support/v4/widget/NestedScrollView': 'androidx/core/widget/NestedScrollView',
    'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView',
]
void jetify(File jar) {
    if (!jar.isFile()) return
    boolean old = new ZipFile(jar).withCloseable { z ->
        z.entries().any { ZipEntry e -> e.name.endsWith('.class') && new String(z.getInputStream(e).bytes, 'ISO-8859-1').contains('android/support/') }
    }
    if (!old) return
    Remapper m = new Remapper() {
        @Override
        String map(String name) {
            String outer = name.contains('$') ? name.substring(0, name.indexOf('$')) : name
            String rest = name.substring(outer.length())
            if (JETIFIED[outer]) return JETIFIED[outer] + rest
            if (name.startsWith('android/support/annotation/')) return 'androidx/annotation/' + name.substring(27)
            if (name.startsWith('android/support/v4/view/')) return 'androidx/core/view/' + name.substring(24)
            return name
        }
    }
    File tmp = new File(jar.path + '.tmp')
    new ZipFile(jar).withCloseable { z ->
        new ZipOutputStream(tmp.newOutputStream()).withCloseable { zos ->
            z.entries().each { ZipEntry e ->
                zos.putNextEntry(new ZipEntry(e.name))
                if (!e.directory) {
                    byte[] bytes = z.getInputStream(e).bytes
                    if (e.name.endsWith('.class')) {
                        ClassWriter cw = new ClassWriter(0)
                        new ClassReader(bytes).accept(new ClassRemapper(cw, m), 0)
                        bytes = cw.toByteArray()
                    }
                    zos.write(bytes)
                }
                zos.closeEntry()
            }
        }
    }
    jar.delete()
    tmp.renameTo(jar)
}

// aapt v1 rejects two things that aapt2-era AARs contain: <id name="x"/> in values ("Found tag id where
// item is expected") and a format= on an android: attr inside <declare-styleable> ("Attribute
// "android:alpha" has already been defined").
void patchValuesForAapt1(File res) {
    if (!res.isDirectory()) return
    res.eachDirMatch(~/values.*/) { File d ->
        d.eachFileMatch(~/.*\.xml/) { File f ->
            String s = f.getText('UTF-8')
            String t = s.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            t = t.replaceAll(/<attr\b[^>]*name="android:[^>]*>/) { String tag -> tag.replaceAll(/\s+format="[^"]*"/, '') }
            if (t != s) f.setText(t, 'UTF-8')
        }
    }
}

// aapt v1 cannot resolve a forward @id/x whose @+id/x comes later (aapt2 can; material 1.4.0 has two):
// declare every @+id of a res dir up front in a values file.
void declareIds(File res, File valuesFile) {
    if (!res.isDirectory()) return
    Set<String> ids = new TreeSet<>()
    res.eachDir { File d ->
        if (d.name.startsWith('values')) return
        d.eachFileMatch(~/.*\.xml/) { File f -> (f.getText('UTF-8') =~ /@\+id\/([A-Za-z0-9_.]+)/).each { ids << it[1] } }
    }
    if (!ids) return
    valuesFile.parentFile.mkdirs()
    valuesFile.setText('<resources>\n' + ids.collect { "  <item type=\"id\" name=\"${it}\"/>\n" }.join('') + '</resources>\n', 'UTF-8')
}

/** Makes [to] hold the files of [from]: [same] ones are left untouched, others are put with [put], extra ones deleted; true when any changed. */
boolean syncTree(File from, File to, Closure put, Closure same) {
    boolean changed = false
    Set<String> wanted = new HashSet<>()
    from.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
        String rel = from.toPath().relativize(f.toPath()).toString()
        wanted << rel
        File t = new File(to, rel)
        if (same(f, t)) return
        changed = true
        t.parentFile.mkdirs()
        java.nio.file.Files.deleteIfExists(t.toPath())
        put(f, t)
    }
    if (to.isDirectory()) to.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
        if (!wanted.contains(to.toPath().relativize(f.toPath()).toString())) { f.delete(); changed = true }
    }
    from.deleteDir()
    changed
}

// ---- 1. AARs -------------------------------------------------------------------------------------------
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'
jarHandler.language = 'java'
jarHandler.addedToClasspath = true

List<File> libRes = []
Set<String> libPackages = new LinkedHashSet<>()
Set<Artifact> all = new LinkedHashSet<>(project.artifacts)
all.findAll { it.type == 'aar' }.each { Artifact a ->
    File dir = new File(out, "aar/${a.groupId}/${a.artifactId}")
    if (a.file.name.endsWith('.aar')) {
        unzip(a.file, dir)
        a.file = new File(dir, 'classes.jar')
        a.artifactHandler = jarHandler
        new File(dir, 'libs').listFiles({ File f -> f.name.endsWith('.jar') } as FileFilter)?.sort()?.each { File jar ->
            Artifact x = new MavenArtifact(a.groupId, "${a.artifactId}__libs__${jar.name - '.jar'}", a.version,
                    a.scope, 'jar', null, jarHandler)
            x.file = jar
            all << x
        }
    }
    if (a.scope == 'test') return // test-only AARs (androidx.test:monitor, ...): classes only
    String pkg = manifestPackage(new File(dir, 'AndroidManifest.xml'))
    if (pkg != appPackage && !(pkg in prop('android.skipRPackages', '').split(/[,:\s]+/))) libPackages << pkg
    File res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) libRes << res
}
project.resolvedArtifacts = all

// ---- 2. aapt -------------------------------------------------------------------------------------------
File genRNew = new File(out, 'generated-sources/r.new') // R files are copied over only when changed (incremental kotlinc)
genRNew.deleteDir()
genRNew.mkdirs()
List<String> cmd = [prop('android.aapt', 'aapt'), 'package', '-f', '-m', '--auto-add-overlay',
                    '-M', manifest.path,
                    '-I', prop('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk'),
                    '-J', genRNew.path, '-F', apk.path]
if (appRes.isDirectory()) {                             // the first -S wins over later ones
    File appIds = new File(out, 'aapt1-app-ids/res')
    appIds.deleteDir()
    declareIds(appRes, new File(appIds, 'values/ids.xml'))
    cmd += ['-S', appRes.path]
    if (appIds.isDirectory()) cmd += ['-S', appIds.path]
}
File stubs = new File(base, 'stubs')
List<File> stubRoots = (stubs.listFiles({ File f -> f.isDirectory() } as FileFilter) ?: []).sort()
stubRoots.each { File r -> if (new File(r, 'res').isDirectory()) cmd += ['-S', new File(r, 'res').path] }
libRes.each { cmd += ['-S', it.path] }
prop('android.stubRPackages', '').split(/[,:\s]+/).findAll { it }.each { libPackages << it }
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
if (libPackages) cmd += ['--extra-packages', libPackages.join(':')]
log.info("aapt: ${libRes.size()} library res dirs, ${libPackages.size()} library R packages")
Process p
try {
    p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
} catch (IOException e) {
    throw new MojoExecutionException("cannot run aapt (apt-get install aapt android-framework-res): ${e.message}")
}
String aaptOut = p.inputStream.getText('UTF-8')
if (p.waitFor() != 0) throw new MojoExecutionException("aapt failed:\n${aaptOut}\ncommand: ${cmd.join(' ')}")
// new resource ids: the classes that inlined the old ones (main and test) are all compiled again
if (syncTree(genRNew, genR, { File from, File to -> java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING) },
        { File from, File to -> to.isFile() && Arrays.equals(from.bytes, to.bytes) })) new File(out, 'kotlin-ic').deleteDir()
project.addCompileSourceRoot(genR.path)

// ---- 5. the compile set --------------------------------------------------------------------------------
File javaRoot = new File(base, 'src/main/java')
File buildSrc = new File(out, 'src-build')
Set<String> excluded = new HashSet<>()
File excludesFile = new File(prop('compile.excludes', new File(base, 'build/compile-excludes.txt').path))
if (excludesFile.isFile()) excludesFile.eachLine('UTF-8') { String l -> l = l.trim(); if (l && !l.startsWith('#')) excluded << l }
File linkSet = new File(out, 'src-build.new') // the links are made anew only where the set changed (incremental kotlinc)
linkSet.deleteDir()
int kept = 0
javaRoot.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
    String rel = javaRoot.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (!(rel.endsWith('.kt') || rel.endsWith('.java')) || excluded.contains(rel)) return
    File link = new File(linkSet, rel)
    link.parentFile.mkdirs()
    java.nio.file.Files.createLink(link.toPath(), f.toPath())
    kept++
}
syncTree(linkSet, buildSrc, { File from, File to -> java.nio.file.Files.createLink(to.toPath(), from.toPath()) },
        { File from, File to -> to.isFile() && java.nio.file.Files.isSameFile(from.toPath(), to.toPath()) })
project.compileSourceRoots.remove(javaRoot.path)
project.compileSourceRoots.remove(javaRoot.absolutePath)
project.addCompileSourceRoot(buildSrc.path)
stubRoots.findAll { !excluded.contains("stubs/${it.name}/".toString()) }.each { project.addCompileSourceRoot(it.path) }
log.info("compile set: ${kept} files of src/main/java, ${excluded.size()} excluded, ${stubRoots.size()} stub folders")

// ---- 6. native stand-ins ---------------------------------------------------------------------------------
// each stubs/<library>/<name>.c (a native library that can't be had) -> target/native/lib<name>.so, built by gcc for
// this machine's own architecture; surefire's java.library.path points there
File nativeOut = new File(out, 'native')
nativeOut.mkdirs()
File jdkInclude = new File(System.getProperty('java.home'), 'include')
stubRoots.each { File r ->
    (r.listFiles({ File f -> f.name.endsWith('.c') } as FileFilter) ?: []).each { File c ->
        File so = new File(nativeOut, "lib${c.name - '.c'}.so")
        if (so.isFile() && so.lastModified() >= c.lastModified()) return
        List<String> gcc = ['gcc', '-shared', '-fPIC', '-O2', "-I${jdkInclude}".toString(), "-I${new File(jdkInclude, 'linux')}".toString(),
                            '-o', so.path, c.path]
        Process g = new ProcessBuilder(gcc).redirectErrorStream(true).start()
        String gccOut = g.inputStream.getText('UTF-8')
        if (g.waitFor() != 0) throw new MojoExecutionException("gcc failed:\n${gccOut}\ncommand: ${gcc.join(' ')}")
    }
}

// ---- 3. Robolectric test config ------------------------------------------------------------------------
File testCfgDir = new File(out, 'generated-test-resources/android')
File testCfg = new File(testCfgDir, 'com/android/tools/test_config.properties')
testCfg.parentFile.mkdirs()
File assets = appAssets.isDirectory() ? appAssets : new File(out, 'empty-assets')
assets.mkdirs()
testCfg.text = """\
android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_merged_assets=${assets.absolutePath}
android_custom_package=${appPackage}
"""
project.addTestResource(new Resource(directory: testCfgDir.path))

// ---- 4. kotlin-android-extensions for kotlin-maven-plugin -----------------------------------------------
String kv = prop('kotlin.version', null)
File kae = new File(out, "kotlin-android-extensions-${kv}-unshaded.jar")
if (!kae.isFile()) {
    RepositorySystem repo = session.container.lookup(RepositorySystem)
    File shaded = repo.resolveArtifact(session.repositorySession, new ArtifactRequest(
            new DefaultArtifact("org.jetbrains.kotlin:kotlin-android-extensions:${kv}"),
            project.remoteProjectRepositories, null)).artifact.file
    Remapper unshade = new Remapper() {
        @Override
        String map(String name) {
            name.startsWith('org/jetbrains/kotlin/com/intellij/') ? name.substring('org/jetbrains/kotlin/'.length()) : name
        }
    }
    kae.parentFile.mkdirs()
    new ZipFile(shaded).withCloseable { z ->
        new ZipOutputStream(kae.newOutputStream()).withCloseable { zos ->
            z.entries().each { ZipEntry e ->
                zos.putNextEntry(new ZipEntry(e.name))
                if (!e.directory) {
                    byte[] bytes = z.getInputStream(e).bytes
                    if (e.name.endsWith('.class')) {
                        ClassWriter cw = new ClassWriter(0)
                        ClassVisitor cv = new ClassRemapper(cw, unshade)
                        if (e.name.endsWith('/AndroidComponentRegistrar$Companion.class')) {
                            cv = new ClassVisitor(Opcodes.ASM9, cv) {
                                @Override
                                MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
                                    MethodVisitor mv = super.visitMethod(access, name, desc, sig, exc)
                                    if (name != 'reportRemovedError') return mv
                                    mv.visitCode(); mv.visitInsn(Opcodes.RETURN); mv.visitMaxs(0, 2); mv.visitEnd()
                                    return null
                                }
                            }
                        }
                        new ClassReader(bytes).accept(cv, 0)
                        bytes = cw.toByteArray()
                    }
                    zos.write(bytes)
                }
                zos.closeEntry()
            }
        }
    }
}

// the resolved compile class path (AARs as their classes.jar), for tools that compile outside Maven
new File(out, 'classpath.txt').text = project.compileClasspathElements.join(File.pathSeparator)

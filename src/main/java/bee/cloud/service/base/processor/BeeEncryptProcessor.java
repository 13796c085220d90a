/*
 * Compile-time annotation processor, registered through AutoService, that finds every class-kind
 * element carrying Encrypt. For each one it works out the path of its compiled .class file in the
 * class output location and deletes that file if it exists, logging each find and each deletion.
 * It returns false, so the annotation stays unclaimed for other processors.
 */
package bee.cloud.service.base.processor;

import bee.cloud.core.annotation.Encrypt;
import bee.tool.Tool;

import com.google.auto.service.AutoService;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.StandardLocation;

@AutoService(Processor.class)
public class BeeEncryptProcessor extends AbstractProcessor {

    public Set<String> getSupportedAnnotationTypes() {
        Set<String> set = new HashSet<String>();
        set.add(Encrypt.class.getCanonicalName());
        return set;
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        for (Element element : roundEnv.getElementsAnnotatedWith(Encrypt.class)) {
            // ElementKind.isClass is true for classes and enums, so annotated interfaces, methods
            // and fields are passed over.
            if (element.getKind().isClass()) {
                String className = element.getSimpleName().toString();
                Tool.Log.info("Finded class file: " + className);
                // The binary name keeps '$' for nested types, so a.b.Outer.Inner maps to
                // a/b/Outer$Inner.class, the name javac writes.
                String classFilePath = processingEnv.getElementUtils().getBinaryName((TypeElement) element).toString().replace('.', '/') + ".class";
                File classFile;
                try {
                    // If the filer cannot resolve the resource, the element is skipped and the
                    // loop moves on to the next one.
                    classFile = new File(processingEnv.getFiler().getResource(StandardLocation.CLASS_OUTPUT, "", classFilePath).toUri());
                } catch (IOException e) {
                    continue;
                }
                if (classFile.exists()) {
                    classFile.delete();
                    Tool.Log.info("Deleted class file: " + classFilePath);
                }
            }
        }
        return false;
    }
}

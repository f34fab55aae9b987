package com.palantir.remoting.api.config.example;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.palantir.remoting.api.config.service.ServicesConfigBlock;

import java.io.File;
import java.io.IOException;

/** Reads the services config file named by its argument, then prints it and writes it as JSON. */
public final class PrintServicesConfig {

    private PrintServicesConfig() {}

    /** Prints the block read from the YAML file {@code args[0]}; exits with 1 when it cannot read it. */
    public static void main(String[] args) {
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory()).registerModule(new Jdk8Module());
        try {
            ServicesConfigBlock block = mapper.readValue(new File(args[0]), ServicesConfigBlock.class);
            System.out.println(block);
            System.out.println(new ObjectMapper().registerModule(new Jdk8Module())
                    .writerWithDefaultPrettyPrinter().writeValueAsString(block));
        } catch (IOException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}

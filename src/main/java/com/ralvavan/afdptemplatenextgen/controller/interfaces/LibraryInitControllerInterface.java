package com.ralvavan.afdptemplatenextgen.controller.interfaces;

import com.ralvavan.afdptemplatenextgen.controller.LibraryInitController;

public interface LibraryInitControllerInterface
{
    /**
     * Loads the titles with purchases and tells the listener which view the library shows.
     */
    void initializeLibrary(LibraryInitController.OnLibraryInitializedListener listener);
}

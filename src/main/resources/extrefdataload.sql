-- The external reference types whose mappings a loader writes without registering the type itself
-- (the other loaders register theirs through DataLoaderUtil.checkMappingType).
insert ignore into external_ref_category_type (category) values ('BIOLOGICAL_DETAILS');
insert ignore into external_ref (name, long_name, ref_type, home_url, url_template, category, description)
  values ('UniProt', 'UniProt Knowledgebase', 'UNI_ACC', 'http://www.uniprot.org/', 'http://www.uniprot.org/uniprot/$ID$', 'BIOLOGICAL_DETAILS', '');
